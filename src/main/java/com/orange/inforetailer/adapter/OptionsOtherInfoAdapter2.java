/*
 * Lists SingleSelectMode options, each with its name and a check icon whose image follows the
 * option's check flag. The adapter never changes a flag itself: the page toggles items in the
 * shared list and calls notifyDataSetChanged, and getView then redraws each visible row from the
 * list. canSelect is fixed at construction and decides whether the icons are shown at all.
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
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;

import java.util.List;

/**
 * 报告中的其他信息（多选列表）。每行一个选项名和勾选图标；点击由页面的 OnItemClickListener
 * 切换 SingleSelectMode 的勾选状态后刷新。
 */
public class OptionsOtherInfoAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so the page's changes to these items appear on the next redraw.
     */
    private List<SingleSelectMode> datas;
    private LayoutInflater layoutInflater;
    /**
     * When false the check icons are hidden and the rows only list the options.
     */
    private boolean canSelect;

    public OptionsOtherInfoAdapter2(Context context, List datas, boolean canSelect) {
        this.context = context;
        this.datas = datas;
        this.canSelect = canSelect;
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
            convertView = layoutInflater.inflate(R.layout.item_options_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SingleSelectMode mode = datas.get(position);
        if (mode != null) {
            holder.name.setText(mode.getName());
            // Set on every bind so recycled rows also follow canSelect. When the icon is hidden,
            // its image is still updated below but cannot be seen.
            holder.check.setVisibility(canSelect ? View.VISIBLE : View.GONE);
            // fr_muts is used for checked options and fr_mut for unchecked ones.
            holder.check.setImageResource(mode.isCheck() ? R.mipmap.fr_muts : R.mipmap.fr_mut);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        ImageView check;
    }
}
