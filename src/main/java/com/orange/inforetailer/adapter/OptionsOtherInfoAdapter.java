package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.orange.inforetailer.R;
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;

import java.util.List;

/**
 * 选项格子（更新频率、接收报告的日期）。每格一个带勾选的选项名；点击由页面的 OnItemClickListener
 * 改写 SingleSelectMode 的勾选状态后刷新。
 */
public class OptionsOtherInfoAdapter extends BaseAdapter {

    private Context context;
    private List<SingleSelectMode> datas;
    private LayoutInflater layoutInflater;
    /**
     * When false the options are shown but greyed out.
     */
    private boolean canSelect;

    /**
     * The list is kept by reference, so the page's setCheck calls show after notifyDataSetChanged.
     */
    public OptionsOtherInfoAdapter(Context context, List datas, boolean canSelect) {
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
            convertView = layoutInflater.inflate(R.layout.item_options_grid, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SingleSelectMode mode = datas.get(position);
        if (mode != null) {
            holder.checkBox.setText(mode.getName());
            // Set on every bind so a recycled cell does not keep another option's state.
            holder.checkBox.setChecked(mode.isCheck());
            holder.checkBox.setEnabled(canSelect);
        }
        return convertView;
    }

    private class ViewHolder {
        CheckBox checkBox;
    }
}
