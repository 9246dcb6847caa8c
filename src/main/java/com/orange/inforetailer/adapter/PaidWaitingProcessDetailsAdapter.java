/*
 * Binds a list of PaidViewModel records to rows of item_paid_waiting_process_details, each showing
 * a time, a reason line and a grid of pictures. getView reuses rows through a ViewHolder kept in
 * the view tag, so every field is written again on each bind. The picture grid is handed to
 * PhotoNetAdapter.showEvidence, which gives it its own adapter and tap handling or hides it.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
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
 * 待处理明细：每行一次报备，显示报备时间、报备理由和凭证图片，点击图片查看大图。
 */
public class PaidWaitingProcessDetailsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<PaidViewModel> datas;

    /**
     * The list is kept by reference; the screen fills it before building the adapter.
     */
    public PaidWaitingProcessDetailsAdapter(Context context, List<PaidViewModel> items) {
        this.context = context;
        this.datas = items;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the live size of the shared list, so entries the screen adds show once the list
        // view rebinds.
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
            // Inflated against parent but not attached; the list view adds the row itself.
            convertView = layoutInflater.inflate(R.layout.item_paid_waiting_process_details, parent, false);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.pics = (MyGridView) convertView.findViewById(R.id.gv_pics);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PaidViewModel mode = datas.get(position);
        if (mode != null) {
            // A null time shows as an empty line; the reason label is always shown, with nothing
            // after it when the reason is null.
            holder.time.setText(mode.getTime() == null ? "" : mode.getTime());
            holder.des.setText("报备理由: " + (mode.getDes() == null ? "" : mode.getDes()));
            // Called on every bind so a recycled row drops the previous row's pictures; a null or
            // empty picture list hides the grid.
            PhotoNetAdapter.showEvidence(context, holder.pics, mode.getDatas());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView time;
        TextView des;
        MyGridView pics;
    }
}
