/*
 * Full-display popup that shows a QR bitmap, or a loading text in its place, plus one button that
 * closes the popup and calls sure(). The constructor finds the views, applies the initial bitmap
 * through setImg and shows the popup. The caller can call setImg again later, e.g. once the image
 * has downloaded, to swap the loading text for the picture.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.PopBackCallback;

/**
 * 二维码框：显示二维码图片（还没下载好时显示“二维码加载中”，下载好后由 setImg 补上），
 * 按钮调用 sure()。构造时即显示。
 */
public class QRPop extends PopupWindow {

    private View conentView;
    private Activity context;
    private RequestQueue mQueue;
    private PopBackCallback popBackCallback;
    private ImageView img;
    private TextView loading;

    public QRPop(Activity context, Bitmap bitmap, RequestQueue mQueue, PopBackCallback popBackCallback) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_qr_code, null);
        this.context = context;
        this.mQueue = mQueue;
        this.popBackCallback = popBackCallback;
        setPopWindow();
        setView();
        // Must follow setView, which looks up img and loading; called before it, setImg would hit
        // null fields.
        setImg(bitmap);
        showPopupWindow();
    }

    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            // Toggles like the other popups: calling it while showing closes the popup.
            popDismiss();
        }
    }

    /**
     * 换上二维码图片，bitmap 为空时显示加载提示
     */
    public void setImg(Bitmap bitmap) {
        // A non-null bitmap shows the image and removes the loading text. A null one hides the
        // image but keeps its space, since an INVISIBLE view still takes part in layout, and shows
        // the loading text.
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
            img.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.VISIBLE);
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
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    private void setView() {
        img = (ImageView) conentView.findViewById(R.id.img_qr_code);
        loading = (TextView) conentView.findViewById(R.id.tv_qr_loading);
        conentView.findViewById(R.id.tv_qr_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button closes the popup before calling sure(), and popBackCallback is used
                // without a null check.
                popDismiss();
                popBackCallback.sure();
            }
        });
    }
}
