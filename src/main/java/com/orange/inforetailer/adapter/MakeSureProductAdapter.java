/*
 * Shows one price row per city level: its name, the store and product counts, the unit price and
 * the subtotal. The subtotal is worked out on every bind from the unit price and both counts using
 * BigDecimal. It therefore always follows the current list values after notifyDataSetChanged.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.model.ViewModel.CityLevelMode;

import java.math.BigDecimal;
import java.util.List;

/**
 * 确定商品的价格明细。每行一个城市等级：店铺数、产品数、单价和小计（单价 × 店铺数 × 产品数）。
 */
public class MakeSureProductAdapter extends BaseAdapter {

    private Context context;
    private List<CityLevelMode> datas;
    private LayoutInflater layoutInflater;

    /**
     * datas is kept by reference; the page adds the rows and fills in num and first afterwards.
     */
    public MakeSureProductAdapter(Context context, List<CityLevelMode> datas) {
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
            convertView = layoutInflater.inflate(R.layout.item_makesure_product, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.cust = (TextView) convertView.findViewById(R.id.tv_cust);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CityLevelMode mode = datas.get(position);
        if (mode != null) {
            // A missing unit price counts as zero, so the row shows 单价 ¥0 and a subtotal of ¥0
            // instead of failing.
            BigDecimal first = mode.first == null ? new BigDecimal(0) : mode.first;
            holder.name.setText(mode.name);
            // Both counts are concatenated as numbers; with 4 stores and 3 products the line reads
            // "4家店铺 × 3种产品".
            holder.num.setText(mode.num + "家店铺 × " + mode.proNum + "种产品");
            holder.price.setText("单价 ¥" + first.toString());
            // Example: 3.80 for 4 stores and 3 products gives a subtotal of 45.60.
            BigDecimal cust = first.multiply(new BigDecimal(mode.num)).multiply(new BigDecimal(mode.proNum));
            holder.cust.setText("¥" + cust.toString());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name, num, price, cust;
    }
}
