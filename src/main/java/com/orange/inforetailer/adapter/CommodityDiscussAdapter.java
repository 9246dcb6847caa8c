/*
 * Lists a commodity's review texts, one recycled row per string in the shared list, with each
 * row's single text view set to that string.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;

import java.util.List;

/**
 * 商品的全部评价。每行是一条评价的文字。
 */
public class CommodityDiscussAdapter extends BaseAdapter {

    private Context context;
    private List<String> datas;
    private LayoutInflater layoutInflater;
    private RequestQueue mQueue;

    /**
     * datas is kept by reference; the presenter clears and fills the same list.
     */
    public CommodityDiscussAdapter(Context context, List datas, RequestQueue mQueue) {
        this.context = context;
        this.datas = datas;
        this.mQueue = mQueue;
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
        // A new row is inflated only when none is offered for reuse; otherwise its holder comes
        // from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_commodity_discuss, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each call resets the text, so a reused row never keeps an earlier review.
        holder.content.setText(datas.get(position));
        return convertView;
    }

    /**
     * Holds the row's one text view so it is not looked up again.
     */
    private class ViewHolder {
        TextView content;
    }
}
