/*
 * Full-screen menu popup with two option buttons, a cancel button and an optional title. The
 * caller's itemsOnClick is attached to both option buttons, so it must tell them apart by view and
 * close the window itself. Cancel and taps on the root view close it here. It is not shown from
 * the constructor; the caller positions and shows it.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.inforetailer.R;

/**
 * 底部选择框：拍照（btn_take_photo）、从相册选择（btn_pick_photo）交给调用方的 itemsOnClick，
 * 取消或点空白处关闭。由调用方 showAtLocation 显示。
 */
public class SelectPictureWindow extends PopupWindow {

    private View mMenuView;
    private TextView title;
    private TextView btn_take_photo;
    private TextView btn_pick_photo;

    public SelectPictureWindow(Context context, View.OnClickListener itemsOnClick) {
        // Passes a null title, which leaves the title view's visibility as the layout defines it.
        this(context, null, itemsOnClick);
    }

    /**
     * titleText 不为空时显示在选项上方
     */
    public SelectPictureWindow(Context context, String titleText, View.OnClickListener itemsOnClick) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_select_picture, null);
        title = (TextView) mMenuView.findViewById(R.id.tv_select_picture_title);
        if (titleText != null) {
            title.setText(titleText);
            title.setVisibility(View.VISIBLE);
        }
        btn_take_photo = (TextView) mMenuView.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (TextView) mMenuView.findViewById(R.id.btn_pick_photo);
        btn_take_photo.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 点选项以外的阴影处关闭
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the back key reaches the popup and closes it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimationPreview);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * 改两个选项的文字：first 为 btn_take_photo，为空时不显示该项；second 为 btn_pick_photo
     */
    public void setTitleContent(String first, String second) {
        // Passing null for first hides the take-photo row; second has no such check and is always
        // set as the text.
        if (first == null) {
            btn_take_photo.setVisibility(View.GONE);
        } else {
            btn_take_photo.setText(first);
            btn_take_photo.setVisibility(View.VISIBLE);
        }
        btn_pick_photo.setText(second);
    }
}
