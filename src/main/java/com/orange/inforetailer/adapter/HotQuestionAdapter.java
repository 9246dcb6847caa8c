/*
 * Turns a list of hot-issue entries into numbered title rows for a list view. getView reuses a
 * recycled row's holder when one is given, otherwise inflates item_hot_question once, and then
 * writes the numbered title.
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
import com.orange.inforetailer.model.NetModel.HotIssueListMode;

import java.util.List;

/**
 * 热门问题列表。每行显示问题标题，点击由页面打开答案。
 */
public class HotQuestionAdapter extends BaseAdapter {

    private Context context;
    private List<HotIssueListMode.HotIssueDate> datas;
    private LayoutInflater layoutInflater;
    /**
     * Stored from the constructor; none of the methods here read it.
     */
    private RequestQueue mQueue;

    /**
     * datas is kept by reference; the presenter fills the same list.
     */
    public HotQuestionAdapter(Context context, List datas, RequestQueue mQueue) {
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
        // Returns the entry itself, so a page's item-click handler can get the issue that was
        // tapped.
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
            // Inflated with attachToRoot false because the list view, not the inflater, adds the
            // row to the parent.
            convertView = layoutInflater.inflate(R.layout.item_hot_question, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry is skipped, so its title is not touched on this bind.
        HotIssueListMode.HotIssueDate info = datas.get(position);
        if (info != null) {
            // Example: the third question shows "3. 如何订阅报告".
            holder.title.setText((position + 1) + ". " + info.issueTitle);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
    }
}
