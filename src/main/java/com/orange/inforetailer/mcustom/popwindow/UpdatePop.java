/*
 * Shows a full-screen, centered update prompt with a title, cancel and ok buttons, and a progress
 * bar that the caller drives. Unlike the confirmation popups, its constructor does not show it, so
 * callers must call show. Ok only calls the callback and leaves the popup open, so the caller can
 * then feed setProgress and finally call download_complete, which hides the progress bar and the
 * ok button.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.mcustom.view.MyProgress;

public class UpdatePop extends PopupWindow {

    PopBackCallback popBackCallback;
    private View conentView;
    private Activity context;
    private Window window;
    private String contentString;
    private Button ok;
    private Button cancel;
    private MyProgress progress;
    private TextView title;


    /**
     * Only builds the popup: the window is sized before views are wired, and nothing is shown
     * until show is called.
     */
    public UpdatePop(final Activity context, String content, PopBackCallback popBackCallback) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_update, null);
        this.context = context;
        this.window = context.getWindow();
        this.contentString = content;
        this.popBackCallback = popBackCallback;
        setPopWindow();
        setView();
    }

    public void show() {
        showPopupWindow();
    }

    /**
     * Dismisses only when showing, so calling it on a closed popup is harmless.
     */
    public void close() {
        if (this.isShowing()) {
            popDismiss();
        }
    }

    /**
     * Unlike the toggle in the confirmation popups, this only shows and never dismisses.
     */
    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private void popDismiss() {
        super.dismiss();
    }

    @SuppressWarnings("deprecation")
    private void setPopWindow() {
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(h);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    private void setBackground() {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.7f;
        window.setAttributes(lp);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }
        });
    }

    /**
     * pop各个按钮
     */
    private void setView() {
        title = (TextView) conentView.findViewById(R.id.tv_title);
        title.setText(contentString);
        cancel = (Button) conentView.findViewById(R.id.btn_cancle);
        // Cancel dismisses without calling the callback.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDismiss();
            }
        });
        ok = (Button) conentView.findViewById(R.id.btn_ok);
        // Ok calls sure but does not dismiss, so the popup stays up for the download progress.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackCallback.sure();
            }
        });
        progress = (MyProgress) conentView.findViewById(R.id.progressbar);
    }

    /**
     * The title view is always present here, because the constructor runs setView.
     */
    public void setTitleText(String newTitle) {
        title.setText(newTitle);
    }

    /**
     * Each call makes the bar visible, so the first progress update reveals it.
     */
    public void setProgress(int progress_num) {
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(progress_num);
    }

    /**
     * Hides the progress bar and the ok button, leaving cancel as the button that closes the
     * popup.
     */
    public void download_complete() {
        progress.setVisibility(View.GONE);
        ok.setVisibility(View.GONE);
    }
}
