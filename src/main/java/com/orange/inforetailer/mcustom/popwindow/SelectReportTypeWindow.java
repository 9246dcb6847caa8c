/*
 * Builds a full-screen popup whose three option buttons all report to the single listener the
 * caller passes, which must tell them apart by view id and decide whether to close the window.
 * Cancel closes it, and so does a tap on the root view outside the buttons. The window is not
 * shown here, so the caller must show it.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.orange.inforetailer.R;

/**
 * 底部报告类型选择框：全部（btn_all）、正式报告（btn_subscription）、试用报告（btn_try）
 * 交给调用方的 itemsOnClick，取消或点空白处关闭。由调用方 showAtLocation 显示。
 */
public class SelectReportTypeWindow extends PopupWindow {

    private View mMenuView;

    public SelectReportTypeWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_select_report_type, null);
        mMenuView.findViewById(R.id.btn_all).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_subscription).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_try).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With the window matching the parent in both directions, the root view covers the screen
        // around the buttons, so a tap on that area closes the window.
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimationPreview);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
