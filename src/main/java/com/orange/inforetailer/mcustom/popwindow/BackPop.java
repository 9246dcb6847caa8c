/*
 * Full-display, focusable confirm popup showing one message with a cancel button and a confirm
 * button. The constructor inflates the layout, sizes the window to the display, finds the views
 * and shows the popup at once. setButtonText can relabel the buttons afterwards because the button
 * views are stored during construction. Only confirm calls the callback.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.PopBackCallback;

/**
 * 确认/取消提示框：显示一段提示，确定时回调 sure()，取消只关闭。构造时即显示。
 */
public class BackPop extends PopupWindow {

    private View conentView;
    private Activity context;
    private String contentString;
    private TextView title;
    private TextView sure;
    private TextView cancel;
    /**
     * Called without a null check, so it must be set before confirm is pressed.
     */
    private PopBackCallback popBackCallback;

    public BackPop(final Activity context, String content, PopBackCallback popBackCallback) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_back_confirm, null);
        this.context = context;
        this.contentString = content;
        this.popBackCallback = popBackCallback;
        setPopWindow();
        setView();
        showPopupWindow();
    }

    /**
     * 修改两个按钮的文字：sureText 为确定按钮（回调 sure()），cancelText 为取消按钮
     */
    public void setButtonText(String sureText, String cancelText) {
        sure.setText(sureText);
        cancel.setText(cancelText);
    }

    /**
     * Toggles: shows the popup centred on the decor view when hidden, and closes it when it is
     * already showing.
     */
    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            popDismiss();
        }
    }

    private void popDismiss() {
        super.dismiss();
    }

    @SuppressWarnings("deprecation")
    private void setPopWindow() {
        // The window is sized to the full display, read through the deprecated Display getters, so
        // the content layout covers the screen.
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(h);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    /**
     * pop各个按钮
     */
    private void setView() {
        title = (TextView) conentView.findViewById(R.id.tv_back_title);
        title.setText(contentString);
        cancel = (TextView) conentView.findViewById(R.id.tv_back_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes; popBackCallback is not called, so the caller hears nothing.
                popDismiss();
            }
        });
        sure = (TextView) conentView.findViewById(R.id.tv_back_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先关闭再回调，回调里可能直接结束当前页面
                popDismiss();
                popBackCallback.sure();
            }
        });
    }
}
