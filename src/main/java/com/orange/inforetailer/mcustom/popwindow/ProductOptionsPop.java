/*
 * Shows a full-screen filter popup with three lists and confirm and reset buttons. setView fills
 * one list with six fixed entries and gives that same list to all three ProductOptionPopAdapter
 * instances, so a check made through any adapter changes the data behind all three. Each adapter
 * gets this popup as its callback, and adapterNotify turns a which value of 1 or 2 into scrolling
 * of the lists. Confirming only signals popBackCallback.sure() and closes; the selection itself
 * stays in the SingleSelectMode entries.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.adapter.ProductOptionPopAdapter;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.callback.ProductOptionAdapterCallback;
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分类的帅选
 */
public class ProductOptionsPop extends PopupWindow implements ProductOptionAdapterCallback {
    private View conentView;
    private PopBackCallback popBackCallback;
    private Activity context;
    private Window window;
    private TextView sure, reset;
    private ListView lv1, lv2, lv3;
    private ProductOptionPopAdapter adapter1, adapter2, adapter3;
    private String contentString;
    private List<SingleSelectMode> list1 = new ArrayList<SingleSelectMode>();
    private List<SingleSelectMode> list2 = new ArrayList<SingleSelectMode>();
    private List<SingleSelectMode> list3 = new ArrayList<SingleSelectMode>();

    public ProductOptionsPop(Activity context, PopBackCallback popBackCallback) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        int layoutId = R.layout.pop_product_options;
        conentView = inflater.inflate(layoutId, null);
        this.popBackCallback = popBackCallback;
        this.context = context;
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
        // Dims the activity window to 70% opacity and restores full opacity in the popup's dismiss
        // listener.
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
        list1.add(new SingleSelectMode("全部"));
        list1.add(new SingleSelectMode("选项1"));
        list1.add(new SingleSelectMode("选项2"));
        list1.add(new SingleSelectMode("选项3"));
        list1.add(new SingleSelectMode("选项4"));
        list1.add(new SingleSelectMode("选项5"));
        // Each adapter gets a distinct number (1, 2 or 3), a flag, and this popup as its
        // ProductOptionAdapterCallback. All three wrap list1.
        adapter1 = new ProductOptionPopAdapter(context, list1, 1, true, this);
        adapter2 = new ProductOptionPopAdapter(context, list1, 2, true, this);
        adapter3 = new ProductOptionPopAdapter(context, list1, 3, false, this);
        lv1 = (ListView) conentView.findViewById(R.id.lv_level1);
        lv2 = (ListView) conentView.findViewById(R.id.lv_level2);
        lv3 = (ListView) conentView.findViewById(R.id.lv_level3);
        lv1.setAdapter(adapter1);
        lv2.setAdapter(adapter2);
        lv3.setAdapter(adapter3);
        sure = (TextView) conentView.findViewById(R.id.tv_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sure() carries no data, and the popup closes right after it.
                popBackCallback.sure();
                popDismiss();
            }
        });
        reset = (TextView) conentView.findViewById(R.id.tv_reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three adapters are notified, since lv1, lv2 and lv3 share the cleared entries.
                resetList();
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                adapter3.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears the check flag on every entry of list1. Because all three adapters share list1, this
     * resets all three lists.
     */
    private void resetList() {
        for (int i = 0; i < list1.size(); i++) {
            if (list1.get(i).isCheck()) {
                list1.get(i).setCheck(false);
            }
        }
    }

    @Override
    public void adapterNotify(int which, int postiton) {

        switch (which) {
            case 1:
                lv1.smoothScrollToPositionFromTop(postiton, 0, 500);
                lv2.smoothScrollToPositionFromTop(3, 0, 500);
                break;
            case 2:
                lv3.smoothScrollToPositionFromTop(2, 0, 500);
                break;
            case 3:
                break;
        }
    }
}
