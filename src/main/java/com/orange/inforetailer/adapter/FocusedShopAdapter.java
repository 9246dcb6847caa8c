/*
 * Lists store types; each row shows the type name and a check icon drawn from the item's check
 * flag. Tapping either the row or the icon flips that flag on the list object and calls
 * notifyDataSetChanged, so every visible row is rebound from the list. The list passed to the
 * constructor is kept by reference, which is how the caller sees the selection.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.model.NetModel.StoreTypeListMode;

import java.util.List;

/**
 * 按店铺类型分类Adapter。每行一个店铺类型名和勾选框，勾选状态存在列表项里，页面提交时读取。
 */
public class FocusedShopAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor takes a raw List, so element types are not checked until getView assigns an
     * element to a StoreTypeDate variable. Any other element type throws ClassCastException there.
     */
    private List<StoreTypeListMode.StoreTypeDate> datas;
    private LayoutInflater layoutInflater;

    public FocusedShopAdapter(Context context, List datas) {
        this.context = context;
        this.datas = datas;
        this.layoutInflater = LayoutInflater.from(context);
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_focused_store_type, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StoreTypeListMode.StoreTypeDate info = datas.get(position);
        if (info != null) {
            holder.name.setText(info.store_type_name);
            // Set on every bind, because a recycled row would otherwise keep the previous type's
            // icon. fr_sins is used for checked types and fr_sin for unchecked ones.
            holder.check.setImageResource(info.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
            // The row and its check icon both flip the row's state, then the list is redrawn.
            View.OnClickListener toggle = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datas.get(position).setCheck(!info.isCheck());
                    FocusedShopAdapter.this.notifyDataSetChanged();
                }
            };
            holder.check.setOnClickListener(toggle);
            convertView.setOnClickListener(toggle);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        ImageView check;
    }
}
