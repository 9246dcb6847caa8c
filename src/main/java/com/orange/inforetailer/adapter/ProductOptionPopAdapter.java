/*
 * Lists selectable options for a popup, showing each SingleSelectMode as text whose colors follow
 * its check flag. In single mode a tap first clears every option, then toggles the tapped one;
 * otherwise the tapped option simply toggles. After each tap the callback receives which and the
 * position, and then the list redraws.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.ProductOptionAdapterCallback;
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;

import java.util.List;

/**
 * 商品选项
 */
public class ProductOptionPopAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<SingleSelectMode> datas;
    private boolean isSingle;
    private ProductOptionAdapterCallback productOptionAdapterCallback;
    /**
     * Not used for display; it is only passed back through adapterNotify with each tap.
     */
    private int which;

    public ProductOptionPopAdapter(Context context, List items, int which, boolean isSingle, ProductOptionAdapterCallback productOptionAdapterCallback) {
        this.context = context;
        this.datas = items;
        this.which = which;
        this.isSingle = isSingle;
        this.productOptionAdapterCallback = productOptionAdapterCallback;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_product_option_pop, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SingleSelectMode info = datas.get(position);
        if (info != null) {
            holder.name.setText(info.getName());
            // A checked option gets a blue background and white text; an unchecked one gets a
            // white background and the general text color.
            holder.name.setBackgroundColor(info.isCheck() ? context.getResources().getColor(R.color.btn_color_blue_13) : context.getResources().getColor(R.color.white));
            holder.name.setTextColor(info.isCheck() ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.general_text05));
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSingle) {//如果是单选的情况，选择一项的时候，其他项就反选了
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).isCheck()) {
                                datas.get(i).setCheck(false);
                            }
                        }
                    }
                    // info is the same object as datas.get(position), so in single mode it is
                    // already cleared here; for example, tapping a checked option 2 clears it,
                    // then sets it true again, so it stays checked.
                    if (info.isCheck()) {
                        datas.get(position).setCheck(info.isCheck() ? false : true);
                    } else {
                        datas.get(position).setCheck(info.isCheck() ? false : true);
                    }

                    // The callback runs after every click, whether it left the option checked or
                    // unchecked.
                    if (productOptionAdapterCallback != null) {
                        productOptionAdapterCallback.adapterNotify(which, position);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout main;
        TextView name;
    }
}
