/*
 * Shows a full-screen brand filter popup: a single grid backed by the caller's list of
 * SingleSelectMode entries, with confirm and reset buttons. The list object passed in is stored by
 * reference, so resetting clears the check flags on the caller's own entries. The constructor sets
 * up the window, binds the grid and buttons, and shows the popup immediately. adapterNotify is a
 * no-op, so adapter notifications cause no scrolling here.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.adapter.ProductOptionPopAdapter;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.callback.ProductOptionAdapterCallback;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;

import java.util.List;

/**
 * 选择分类的帅选
 */
public class ProductOptionsPop2 extends PopupWindow implements ProductOptionAdapterCallback {
    private View conentView;
    private PopBackCallback popBackCallback;
    private Activity context;
    private Window window;
    private TextView sure, reset;
    private MyGridView lv1;
    private ProductOptionPopAdapter adapter1;
    private String contentString;
    private List<SingleSelectMode> brandsList;

    /**
     * brandsList must be non-null, since resetList iterates it directly when reset is pressed.
     */
    public ProductOptionsPop2(Activity context, List<SingleSelectMode> brandsList, PopBackCallback popBackCallback) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        int layoutId = R.layout.pop_product_options2;
        conentView = inflater.inflate(layoutId, null);
        this.popBackCallback = popBackCallback;
        this.context = context;
        this.brandsList = brandsList;
        window = context.getWindow();
        setPopWindow();
        setView();
        showPopupWindow();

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
        // The popup is sized to the display's pixel width and height, read once here, so it covers
        // the screen as it was at construction.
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
        // The adapter is given the number 1, the flag false, and this popup as its callback.
        adapter1 = new ProductOptionPopAdapter(context, brandsList, 1, false, this);
        lv1 = (MyGridView) conentView.findViewById(R.id.lv_level1);
        lv1.setAdapter(adapter1);
        sure = (TextView) conentView.findViewById(R.id.tv_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sure() carries no data; the selection stays in the check flags of the brandsList
                // entries.
                popBackCallback.sure();
                popDismiss();
            }
        });
        reset = (TextView) conentView.findViewById(R.id.tv_reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetList();
                adapter1.notifyDataSetChanged();
            }
        });
    }

    /**
     * Unchecks every checked entry in place on the caller's list. The reset button then calls
     * notifyDataSetChanged so the grid redraws.
     */
    private void resetList() {
        for (int i = 0; i < brandsList.size(); i++) {
            if (brandsList.get(i).isCheck()) {
                brandsList.get(i).setCheck(false);
            }
        }
    }

    @Override
    public void adapterNotify(int which, int postiton) {

    }
}
