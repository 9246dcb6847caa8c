/*
 * Shows a full-screen, centered popup that reports a failed submission. Its retry button calls the
 * callback's sure and then dismisses the popup. The constructor inflates the layout, sizes the
 * window, wires the button and shows the popup at once, so callers only need to construct it.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.PopBackCallback;

public class SubmitFailPop extends PopupWindow {

    private View conentView;
    private Activity context;
    private Window window;
    private TextView retry;
    private PopBackCallback popBackCallback;

    /**
     * The popup shows itself during construction, so the activity's decor view must already be
     * attached when this runs.
     */
    public SubmitFailPop(final Activity context, PopBackCallback popBackCallback) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_submit_fail, null);
        this.popBackCallback = popBackCallback;
        this.context = context;
        this.window = context.getWindow();
        setPopWindow();
        setView();
        showPopupWindow();
    }

    /**
     * Acts as a toggle: when hidden it shows centered over the activity's decor view, and when
     * already showing it dismisses, so a second call closes it.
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
        // The content covers the full display in both width and height.
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(h);
        // Outside touches are off and focusable is never set, so tapping outside does not close
        // the popup.
        this.setOutsideTouchable(false);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    /**
     * Dims the activity window to 70% alpha and registers a dismiss listener that restores full
     * alpha.
     */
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
        retry = (TextView) conentView.findViewById(R.id.tv_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismiss, so any dismiss listener fires after the
                // retry action has started.
                popBackCallback.sure();
                popDismiss();
            }
        });
        // Returns false, so every key event passes on unhandled.
        conentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }

        });
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }
}
