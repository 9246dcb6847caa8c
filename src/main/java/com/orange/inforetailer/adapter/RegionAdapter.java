/*
 * Shows a list of ShopItemMode entries as rows of the item_region layout. Each row shows the name,
 * type, address and distance, plus a check icon. The icon is drawn checked for every row while the
 * static SelectShop.isSelectedAll flag is true; otherwise it follows the item's own check state.
 * Tapping the icon flips that item's check state in the shared list and redraws the list, but only
 * while isSelectedAll is false.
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
import com.orange.inforetailer.activity.issue.SelectShop;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;

import java.util.List;

public class RegionAdapter extends BaseAdapter {
    private List<ShopItemMode> datas;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * The list reference is kept as given, so check changes made here are seen by any caller
     * holding the same list. Elements are read as ShopItemMode, so an element of another type
     * throws when its row is bound.
     */
    public RegionAdapter(Context context, List datas) {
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
        // Returns the position itself, boxed as an Integer, not the ShopItemMode at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_region,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.addr = (TextView) convertView.findViewById(R.id.tv_addr);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.check = (ImageView) convertView.findViewById(R.id.img_check);
            viewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ShopItemMode info = datas.get(position);
        // A null entry leaves a recycled row showing the texts, icon and click listener it had for
        // its previous item.
        if (info != null) {
            viewHolder.name.setText(info.getName());
            viewHolder.type.setText(info.getType());
            viewHolder.addr.setText(info.getAddr());
            viewHolder.distance.setText(info.getDistance());
            if (SelectShop.isSelectedAll) {
                viewHolder.check.setImageResource(R.mipmap.fr_sins);
            } else {
                viewHolder.check.setImageResource(info.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
            }
            // The listener is set again on every bind because rows are recycled; each closure
            // captures the position and item this row was last bound to.
            viewHolder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!SelectShop.isSelectedAll) {
                        // Both branches store the opposite of the current value, so false becomes
                        // true and true becomes false; notifyDataSetChanged then rebinds the rows,
                        // moving this icon between fr_sin and fr_sins.
                        if (!info.isCheck()) {
                            datas.get(position).setCheck(info.isCheck() ? false : true);
                        } else {
                            datas.get(position).setCheck(info.isCheck() ? false : true);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView addr;
        TextView distance;
        TextView type;
        ImageView check;
        View line;
    }
}
