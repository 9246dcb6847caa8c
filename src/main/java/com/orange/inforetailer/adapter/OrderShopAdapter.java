/*
 * Shows the shops in an order as numbered rows with a name and an address, plus an extra label for
 * shops whose isCustom flag is set. Rows are inflated once and reused through the ViewHolder. Each
 * bind rewrites all three fields, so a recycled row keeps nothing from its previous shop.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;

import java.util.List;

/**
 * 订单中选中的店铺。每行显示店铺名和地址，自定义店铺另标“自定义”。
 */
public class OrderShopAdapter extends BaseAdapter {

    private Context context;
    private List<ShopItemMode> datas;
    private LayoutInflater layoutInflater;

    public OrderShopAdapter(Context context, List<ShopItemMode> datas) {
        this.context = context;
        this.datas = datas;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_shop, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.addr = (TextView) convertView.findViewById(R.id.tv_addr);
            holder.custom = (TextView) convertView.findViewById(R.id.tv_custom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopItemMode info = datas.get(position);
        if (info != null) {
            // Numbering starts at 1 and follows list order, not any id, so the first shop reads
            // "1. " followed by its name.
            holder.name.setText((position + 1) + ". " + info.getName());
            holder.addr.setText(info.getAddr());
            // Both branches set visibility, because a recycled row may have shown the label for an
            // earlier custom shop.
            holder.custom.setVisibility(info.isCustom ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name, addr, custom;
    }
}
