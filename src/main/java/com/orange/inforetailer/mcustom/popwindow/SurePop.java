/*
 * Shows a full-screen, centered confirmation popup with a message supplied by the caller and one
 * confirm button that calls the callback's sure and then dismisses. Like the failure popup, it
 * builds and shows itself inside the constructor, and showPopupWindow toggles it between shown and
 * dismissed.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.PopBackCallback;

public class SurePop extends PopupWindow {

    private View conentView;
    private Activity context;
    private Window window;
    private String contentString;
    private TextView sure;
    private TextView tltle;
    private PopBackCallback popBackCallback;

    public SurePop(final Activity context, String content, PopBackCallback popBackCallback) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_sure, null);
        this.popBackCallback = popBackCallback;
        this.context = context;
        this.window = context.getWindow();
        // Stored before setView runs, because setView puts it into the title view.
        this.contentString = content;
        setPopWindow();
        setView();
        showPopupWindow();
    }

    /**
     * Shows centered over the decor view when hidden, and dismisses when already showing.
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
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(h);
        // Focusable and outside-touchable with a transparent background, so an outside tap closes
        // the popup without calling the callback.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    /**
     * Dims the activity window to 70% alpha until dismissal, when the listener sets alpha back to
     * 1.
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
        tltle = (TextView) conentView.findViewById(R.id.tv_title);
        tltle.setText(contentString);
        sure = (TextView) conentView.findViewById(R.id.tv_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm runs the callback first and dismisses second.
                popBackCallback.sure();
                popDismiss();
            }
        });

    }

}
