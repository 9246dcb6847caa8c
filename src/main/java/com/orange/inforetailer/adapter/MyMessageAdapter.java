/*
 * Binds message entries to swipeable DragView rows that show the type, time and content, plus a
 * red dot for unread entries. Each newly inflated row registers one drag listener and is added to
 * the views list. On every bind the DragView's tag is set to the current position and the row is
 * closed. Tapping the revealed background passes that tagged position to the RemoveItemCallback
 * supplied through setRemoveItemCallback, and close() walks the views list to animate shut any
 * rows that are open.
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
import com.orange.inforetailer.callback.RemoveItemCallback;
import com.orange.inforetailer.mcustom.view.refreshview.DragView;
import com.orange.inforetailer.model.NetModel.MessageListMode;
import com.orange.inforetailer.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表。每行是一个 DragView：前面显示消息类型、时间和内容（未读带红点），
 * 左滑露出“删除”，点击后交给 RemoveItemCallback。
 */
public class MyMessageAdapter extends BaseAdapter {

    private Context context;
    private List<MessageListMode.MessageDate> datas;
    private LayoutInflater layoutInflater;
    private RequestQueue mQueue;

    /**
     * Called from onBackgroundViewClick with the row's position. The adapter itself removes
     * nothing from datas.
     */
    private RemoveItemCallback removeItemCallback;

    /**
     * Must be set before any row's delete button is tapped.
     */
    public void setRemoveItemCallback(RemoveItemCallback removeItemCallback) {
        this.removeItemCallback = removeItemCallback;
    }

    public MyMessageAdapter(Context context, List datas, RequestQueue mQueue) {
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
            convertView = layoutInflater.inflate(R.layout.item_my_message, parent, false);
            holder = new ViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.reddot = convertView.findViewById(R.id.reddot);
            holder.dv = (DragView) convertView.findViewById(R.id.drag_view);
            convertView.setTag(holder);

            // Attached once per inflated row; the position is read from the DragView tag, which
            // is rewritten on every bind.
            views.add(holder.dv);
            // Only the background click does anything; the open, close and foreground-click
            // callbacks are empty, so tapping the front of a row has no effect through this
            // listener.
            holder.dv.setOnDragStateListener(new DragView.DragStateListener() {
                @Override
                public void onOpened(DragView dragView) {

                }

                @Override
                public void onClosed(DragView dragView) {

                }

                @Override
                public void onForegroundViewClick(DragView dragView, View v) {

                }

                @Override
                public void onBackgroundViewClick(DragView dragView, View v) {
                    // The tag is the boxed position from the latest bind, so a recycled row
                    // reports the entry it shows now rather than the one it was first created for.
                    int pos = (int) dragView.getTag();
                    removeItemCallback.remove(pos);
                    DebugLog.e("tag", "delete message " + pos);
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must come before any tap can reach the listener, because the listener reads only this
        // tag to find the position.
        holder.dv.setTag(position);
        // A recycled row may still be swiped open from its previous position.
        holder.dv.close();

        MessageListMode.MessageDate info = datas.get(position);
        if (info != null) {
            holder.type.setText(info.typeName);
            holder.time.setText(info.creatTime);
            holder.content.setText(info.messContent);
            // 0 means unread.
            holder.reddot.setVisibility(info.isRead == 0 ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView type;
        TextView time;
        TextView content;
        View reddot;
        DragView dv;
    }

    /**
     * Grows by one each time a row is inflated (rebinds do not add to it) and is never cleared, so
     * it holds every DragView this adapter has created.
     */
    private List<DragView> views = new ArrayList<>();

    /**
     * Animates closed every open row this adapter has created.
     */
    public void close() {
        // Only open rows are animated with closeAnim and closed rows are skipped. getView instead
        // calls close() on every bind.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).isOpen()) {
                views.get(i).closeAnim();
            }
        }
    }
}
