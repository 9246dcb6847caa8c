/*
 * Shows a full-screen confirmation popup with a title and two checkboxes, and reports the chosen
 * option to a MakeSureSubscriptionCallback. The constructor inflates the layout, configures the
 * window, binds the views and shows the popup at once, so callers only need to construct it. The
 * constructor does not link the two checkboxes; that starts only when setSelectAl is called, which
 * attaches click listeners whose behaviour depends on the isSelectAl flag. Confirming passes 1 or
 * 2 to the callback and dismisses, while cancelling dismisses without calling back.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.MakeSureSubscriptionCallback;

public class MakeSureSubscriptionTypePop extends PopupWindow {
    private View conentView;
    private MakeSureSubscriptionCallback makeSureSubscriptionCallback;
    private Activity context;
    private Window window;
    private TextView sure, cancel, tltle;
    private CheckBox same, unsame;
    private String contentString;
    private boolean isSelectAl = false;

    public MakeSureSubscriptionTypePop(Activity context, String contentString, MakeSureSubscriptionCallback makeSureSubscriptionCallback) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        int layoutId = R.layout.pop_make_sure_subscruption;
        conentView = inflater.inflate(layoutId, null);
        this.makeSureSubscriptionCallback = makeSureSubscriptionCallback;
        this.context = context;
        window = context.getWindow();
        this.contentString = contentString;
        // Order matters: setPopWindow installs conentView as content before setView looks up views
        // in it, and showPopupWindow runs last so the popup appears fully bound.
        setPopWindow();
        setView();
        showPopupWindow();

    }

    /**
     * Stores the mode and attaches the checkbox listeners. It relies on setView having already
     * found same and unsame, which the constructor guarantees. The listeners read isSelectAl when
     * clicked, so a later call switches the mode.
     */
    public void setSelectAl(boolean b) {
        isSelectAl = b;
        cbOnClick();
    }

    /**
     * Acts as a toggle: if the popup is already showing, a second call dismisses it instead.
     */
    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(context.getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        } else {
            popDismiss();
        }
    }

    private void popDismiss() {
        super.dismiss();
    }

    /**
     * 设置菜单显示的模式
     */
    private void setPopWindow() {
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(conentView);
        this.setWidth(w);
        this.setHeight(h);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0000000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    /**
     * 设置添加屏幕的背景透明度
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
     * 初始化
     */
    private void setView() {
        tltle = (TextView) conentView.findViewById(R.id.tv_title);
        tltle.setText(contentString);
        sure = (TextView) conentView.findViewById(R.id.tv_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports 1 when the first checkbox is checked and 2 otherwise, so a state with
                // neither box checked also reports 2.
                makeSureSubscriptionCallback.selectedNum(same.isChecked() ? 1 : 2);
                popDismiss();
            }
        });
        cancel = (TextView) conentView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDismiss();
            }
        });
        // Until setSelectAl is called, these checkboxes toggle independently with no listeners of
        // their own.
        same = (CheckBox) conentView.findViewById(R.id.cb_same);
        unsame = (CheckBox) conentView.findViewById(R.id.cb_unsame);
    }

    private void cbOnClick() {
        same.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectAl) {
                    // Exclusive mode: clicking one box sets the other to the opposite state. For
                    // example, checking same unchecks unsame, and unchecking same checks unsame.
                    unsame.setChecked(!same.isChecked());
                } else {
                    // Locked mode: whichever box is clicked, the first stays checked and the
                    // second unchecked, so confirming always reports 1.
                    same.setChecked(true);
                    unsame.setChecked(false);
                }

            }
        });
        unsame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectAl) {
                    same.setChecked(!unsame.isChecked());
                } else {
                    same.setChecked(true);
                    unsame.setChecked(false);
                }
            }
        });
    }
}
