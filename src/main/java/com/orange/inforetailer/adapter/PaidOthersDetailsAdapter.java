/*
 * Binds review records to rows showing status, reviewer name, time, an optional remark and a grid
 * of evidence pictures. Null text fields become empty strings and the remark line is hidden when
 * empty. On each bind, PhotoNetAdapter.showEvidence fills the picture grid from the record's data
 * list. The rows are read straight from the caller's list, so they match it after each
 * notifyDataSetChanged.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.model.ViewModel.PaidViewModel;

import java.util.List;

/**
 * 报备审核记录：每行一条审核记录，显示状态、审核人、时间和说明；
 * 带凭证图片的一行（申诉本身）在下面显示图片，点击图片查看大图。
 */
public class PaidOthersDetailsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<PaidViewModel> datas;

    /**
     * The list is kept by reference; the screens fill it before building the adapter.
     */
    public PaidOthersDetailsAdapter(Context context, List<PaidViewModel> items) {
        this.context = context;
        this.datas = items;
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
            convertView = layoutInflater.inflate(R.layout.item_paid_others_details, parent, false);
            holder = new ViewHolder();
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.pics = (MyGridView) convertView.findViewById(R.id.gv_pics);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PaidViewModel mode = datas.get(position);
        if (mode != null) {
            // A missing status, name or time is set to an empty string, so a recycled row never
            // keeps the previous record's text.
            holder.status.setText(mode.getStatus() == null ? "" : mode.getStatus());
            holder.name.setText(mode.getName() == null ? "" : mode.getName());
            holder.time.setText(mode.getTime() == null ? "" : mode.getTime());
            // An empty remark hides the line, so rows without text take no extra space.
            if (TextUtils.isEmpty(mode.getDes())) {
                holder.des.setVisibility(View.GONE);
            } else {
                holder.des.setVisibility(View.VISIBLE);
                holder.des.setText(mode.getDes());
            }
            // Called for every non-null record, so a recycled row's grid is given the current
            // record's data instead of keeping the previous one's pictures.
            PhotoNetAdapter.showEvidence(context, holder.pics, mode.getDatas());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView status;
        TextView name;
        TextView time;
        TextView des;
        MyGridView pics;
    }
}
