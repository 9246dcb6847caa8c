// Stand-in for Umeng share's ShareAction (sign-in/share service), written for this project from
// the app's calls. open(config) really shows a share board; share() sends nothing off the device:
// it keeps what it would have sent (lastShared) and tells the callback's onError that the share
// stayed here.
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private String text;
    private UMImage media;
    private String targetUrl;
    private String title;
    private SHARE_MEDIA platform;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    /**
     * This field is not part of Umeng's ShareAction. It is static, so it keeps the last shared
     * action and its activity alive until share() is called again.
     */
    private static ShareAction lastShared;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** The platforms open shows on the board, in this order. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        if (platforms != null) {
            displayList.addAll(Arrays.asList(platforms));
        }
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Told of a tap on the board instead of this action sharing to the tapped platform itself. */
    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    /**
     * Shows the share board: a Dialog with one button per display-list platform. A tap calls the
     * board listener's onclick if one is set, else shares this action to the tapped platform.
     */
    public void open(ShareBoardConfig config) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ShareBoardConfig board = config != null ? config : new ShareBoardConfig();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        int pad = dp(8);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each platform gets a text-only Button in a single row, where Umeng's board shows each
        // platform's icon.
        for (final SHARE_MEDIA media : displayList) {
            final String label = labelOf(media);
            Button button = new Button(activity);
            button.setText(label);
            if (board.roundItems()) {
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(0xFFEEEEEE);
                shape.setCornerRadius(dp(24));
                button.setBackground(shape);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (boardListener != null) {
                        boardListener.onclick(new SnsPlatform(label, media), media);
                    } else {
                        copyFor(media).share();
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            row.addView(button, lp);
        }
        if (board.cancelButtonVisible()) {
            Button cancel = new Button(activity);
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            content.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(board.atBottom() ? Gravity.BOTTOM : Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * No share leaves the device: the callback's onError is told so on the main looper.
     */
    public void share() {
        lastShared = this;
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        // With no callback set, share() ends here with no sign at all that nothing was sent.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The platform passed here is null when setPlatform was never called, as happens
                // for an action shared directly rather than through the board's copyFor.
                listener.onError(target, new Throwable("分享服务替身：未离开本机"));
            }
        });
    }

    /** The action share() was last called on: what would have left the device. Null before any. */
    public static ShareAction lastShared() {
        return lastShared;
    }

    public String getText() {
        return text;
    }

    public UMImage getMedia() {
        return media;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    private ShareAction copyFor(SHARE_MEDIA media) {
        ShareAction copy = new ShareAction(activity);
        copy.text = text;
        copy.media = this.media;
        copy.targetUrl = targetUrl;
        copy.title = title;
        copy.platform = media;
        copy.callback = callback;
        return copy;
    }

    private static String labelOf(SHARE_MEDIA media) {
        switch (media) {
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case SINA:
                return "新浪微博";
            default:
                return media.name();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
