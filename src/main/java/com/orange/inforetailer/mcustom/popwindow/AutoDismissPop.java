/*
 * Shows a short centred message in a wrap-content popup and closes it after SHOW_TIME
 * milliseconds. The text is fixed in the constructor. show() adds the window only when the
 * activity is alive and attached, then posts the delayed close to the main thread.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.inforetailer.R;

/**
 * 居中显示一条提示，约 1.5 秒后自动消失
 */
public class AutoDismissPop extends PopupWindow {

    private static final long SHOW_TIME = 1500;

    private Activity context;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whatever thread
     * created the popup.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AutoDismissPop(Activity context, String msg) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_auto_dismiss, null);
        TextView text = (TextView) view.findViewById(R.id.tv_auto_dismiss);
        text.setText(msg);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimationPreview);
    }

    public void show() {
        View anchor = context.getWindow().getDecorView();
        // Skips showing over a finishing activity or before the decor view has a window token, and
        // ignores repeat calls while the popup is already visible.
        if (isShowing() || context.isFinishing() || anchor.getWindowToken() == null) {
            return;
        }
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because other code may have closed the popup within the 1.5
                // seconds.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_TIME);
    }
}
