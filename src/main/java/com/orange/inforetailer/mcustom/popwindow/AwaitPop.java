/*
 * Centred wait popup with a message and an optional progress bar. show() displays the
 * constructor's text and show(msg) displays a given one. setPrograss switches the popup into
 * progress mode, and close() removes it if it is visible.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orange.inforetailer.R;

/**
 * 等待提示：请求进行中时居中显示，下载时显示进度
 */
public class AwaitPop extends PopupWindow {

    private final Activity context;
    private final String defaultText;
    private final TextView text;
    private final ProgressBar progress;

    public AwaitPop(Activity context, String text) {
        this.context = context;
        this.defaultText = text;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_await, null);
        this.text = (TextView) view.findViewById(R.id.tv_await);
        this.progress = (ProgressBar) view.findViewById(R.id.pb_await);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void show() {
        show(defaultText);
    }

    public void show(String msg) {
        // Text and progress visibility are updated before the guard. Calling this while the popup
        // is already up changes its message in place and hides the bar, without adding a second
        // window.
        text.setText(msg);
        progress.setVisibility(View.GONE);
        View anchor = context.getWindow().getDecorView();
        // Not before the screen has a window, and not over a closing one.
        if (isShowing() || context.isFinishing() || anchor.getWindowToken() == null) {
            return;
        }
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /** 下载进度 0-100 */
    public void setPrograss(int prograss) {
        // Turns the bar on and mirrors the value as text, e.g. 45 shows "45%". This works whether
        // or not the popup is currently visible.
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(prograss);
        text.setText(prograss + "%");
    }

    public void close() {
        // Does nothing when the popup is already closed, so it can be called more than once.
        if (isShowing()) {
            dismiss();
        }
    }
}
