/*
 * Drop-down list popup: as wide as the display, as tall as its content, and shown right under the
 * anchor view when constructed. Each row is one string from datas, shown with a plain
 * ArrayAdapter; tapping a row closes the popup, then reports the row's text and index. The dismiss
 * listener calls callback.resetView on every close. A pick therefore produces both calls, while
 * closing by an outside tap or the back key produces only resetView.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.SelectShopCallback;

import java.util.List;

/**
 * 下拉列表：显示在 anchor 下方，点中一项后把该项文字和位置交给 callback.onResult 并关闭；
 * 关闭时（不论是否选了）调用 callback.resetView。构造时即显示。
 */
public class List_pop extends PopupWindow {

    private View conentView;
    private Activity context;
    private View anchor;
    private List<String> datas;
    private SelectShopCallback callback;

    public List_pop(Activity context, View anchor, List<String> datas, SelectShopCallback callback) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_list_drop, null);
        this.context = context;
        this.anchor = anchor;
        this.datas = datas;
        this.callback = callback;
        setPopWindow();
        setView();
        showPopupWindow();
    }

    public void showPopupWindow() {
        if (!this.isShowing()) {
            // showAsDropDown aligns the popup's top-left corner with the anchor's bottom-left
            // corner. The width stays the full display width whatever the anchor's width is.
            this.showAsDropDown(anchor);
        } else {
            popDismiss();
        }
    }

    private void popDismiss() {
        super.dismiss();
    }

    @SuppressWarnings("deprecation")
    private void setPopWindow() {
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.AnimationPreview);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.resetView();
            }
        });
    }

    private void setView() {
        ListView listView = (ListView) conentView.findViewById(R.id.lv_list_drop);
        // The adapter reads datas directly, so the position from a click indexes the same list.
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_list_drop, R.id.tv_list_drop_item, datas));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popDismiss();
                // Each row is one element of datas, so tapping the third row sends datas.get(2)
                // and 2.
                callback.onResult(datas.get(position), position);
            }
        });
    }
}
