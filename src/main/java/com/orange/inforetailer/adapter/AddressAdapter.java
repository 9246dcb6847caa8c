/*
 * Fills an address list from a shared list of Address2 entries, with one recycled row per entry
 * held through a ViewHolder. getView writes the receiver, phone and joined address, and picks the
 * check icon and label from isDefaulte. It also binds the three row buttons to the AddressEdit
 * listener with the row's position. The page owns the list and the default flags; the adapter only
 * reads them, so a change shows once the list is redrawn.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.model.NetModel.shop.AddressListMode;

import java.util.List;

/**
 * 收货地址列表。每行显示收货人、电话和地址，行内的“设为默认”“编辑”“删除”交给 AddressEdit 处理；
 * 默认标记读自 Address2.isDefaulte，由页面改写后刷新。
 */
public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<AddressListMode.Address2> datas;
    private LayoutInflater layoutInflater;
    private AddressEdit addressEdit;

    /**
     * datas is kept by reference; the page fills and clears the same list.
     */
    public AddressAdapter(Context context, List<AddressListMode.Address2> datas) {
        this.context = context;
        this.datas = datas;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Must be set before a row's buttons are tapped.
     */
    public void setAddressEditListener(AddressEdit addressEdit) {
        this.addressEdit = addressEdit;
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
        // The position doubles as the id, so ids shift when entries are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated and their views found once; a reused row takes its holder from the
        // tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_address, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.lin_default = (LinearLayout) convertView.findViewById(R.id.lin_default);
            holder.check = (ImageView) convertView.findViewById(R.id.img_check);
            holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
            holder.edit = (TextView) convertView.findViewById(R.id.tv_edit);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AddressListMode.Address2 info = datas.get(position);
        // A null entry gets no text or listeners set here.
        if (info != null) {
            holder.name.setText(info.userName);
            holder.phone.setText(info.phone);
            // Province, city, town and detail address are joined with single spaces, for example
            // "A B C D".
            holder.address.setText(info.province + " " + info.city + " " + info.town + " " + info.detailAddr);
            // The default entry shows the fr_sins icon and 默认地址; the others show fr_sin and 设为默认
            // as the tap target.
            holder.check.setImageResource(info.isDefaulte ? R.mipmap.fr_sins : R.mipmap.fr_sin);
            holder.tv_default.setText(info.isDefaulte ? "默认地址" : "设为默认");

            // Listeners are bound on every call, so a recycled row reports its current position.
            holder.lin_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final parameter captured by this listener, the entry's index
                    // in the page's list.
                    addressEdit.isDefaulte(position);
                }
            });
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressEdit.edit(position);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressEdit.delete(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a row's views so getView does not look them up again for a recycled row.
     */
    private class ViewHolder {
        TextView name, phone, address, tv_default, edit, delete;
        LinearLayout lin_default;
        ImageView check;
    }

    /**
     * Row actions; each passes the row's position in the page's list.
     */
    public interface AddressEdit {
        void edit(int pos);

        void delete(int pos);

        void isDefaulte(int pos);
    }
}
