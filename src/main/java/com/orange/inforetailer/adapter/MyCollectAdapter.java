/*
 * Binds a list of ReportDate items to swipeable rows built around a DragView, each showing a
 * picture, name, collection and comment counts, and type name. Tapping the foreground opens a
 * report screen chosen by report type, and tapping the revealed background hands the row position
 * to a RemoveItemCallback. Listeners are attached once per inflated row and find their item
 * through the DragView's tag, which getView resets to the current position on every bind. Every
 * inflated DragView is also kept in views, so close() can animate any open row shut.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.report.PaidReport.PaidReport;
import com.orange.inforetailer.activity.report.Report;
import com.orange.inforetailer.callback.RemoveItemCallback;
import com.orange.inforetailer.mcustom.view.refreshview.DragView;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends BaseAdapter {

    private Context context;

    private List<ReportDate> datas;
    private LayoutInflater layoutInflater;
    private RequestQueue mQueue;
    private PicAdapterObserver observer = new PicAdapterObserver();

    /**
     * Must be set through the setter before a background tap, since onBackgroundViewClick calls it
     * without a null check.
     */
    private RemoveItemCallback removeItemCallback;

    public void setRemoveItemCallback(RemoveItemCallback removeItemCallback) {
        this.removeItemCallback = removeItemCallback;
    }

    public MyCollectAdapter(Context context, List datas, RequestQueue mQueue) {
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
            convertView = layoutInflater.inflate(R.layout.item_my_collect, parent, false);
            holder = new ViewHolder();
            holder.background = (ImageView) convertView.findViewById(R.id.img_task_bg);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tip = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.share = (TextView) convertView.findViewById(R.id.tv_share);
            convertView.setTag(holder);

            // Attached only when a row is first inflated, so the listener cannot capture position;
            // it reads the DragView tag, which getView updates on each bind.
            DragView view = (DragView) convertView.findViewById(R.id.drag_view);
            // Grows by one per inflated row, not per item, and is never cleared.
            views.add(view);
            view.setOnDragStateListener(new DragView.DragStateListener() {
                @Override
                public void onOpened(DragView dragView) {

                }

                @Override
                public void onClosed(DragView dragView) {

                }

                @Override
                public void onForegroundViewClick(DragView dragView, View v) {
                    int pos = (int) dragView.getTag();

                    // report type 5 is a paid report
                    if(datas.get(pos).report_type_id==5){
                        Intent intent = new Intent(context, PaidReport.class);
                        intent.putExtra("id", "" + datas.get(pos).report_id);
                        if (!TextUtils.isEmpty(datas.get(pos).qrCodePic)) {
                            intent.putExtra("qr", datas.get(pos).qrCodePic);
                        }
                        context.startActivity(intent);

                    }
                    else {
                        Intent intent = new Intent(context, Report.class);
                        intent.putExtra("type", datas.get(pos).report_type_id);
                        intent.putExtra("id", "" + datas.get(pos).report_id);
                        intent.putExtra("summary", "" + datas.get(pos).summary);
                        intent.putExtra("pic", "" + datas.get(pos).demo_pic);
                        intent.putExtra("readnum", "" + datas.get(pos).readNum);
                        intent.putExtra("iscollect", "" + datas.get(pos).isCollection);
                        context.startActivity(intent);
                    }

                }

                @Override
                public void onBackgroundViewClick(DragView dragView, View v) {
                    int pos = (int) dragView.getTag();
                    // Only reports the position; removing the item from datas and redrawing is
                    // left to the callback.
                    removeItemCallback.remove(pos);
                    DebugLog.e("tag", "delete");
                }
            });

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag is set to the current position and the row closed, so a recycled row neither
        // points at its previous item nor shows it swiped open.
        holder.dv = (DragView) convertView.findViewById(R.id.drag_view);
        holder.dv.setTag(position);
        holder.dv.close();
        ReportDate info = datas.get(position);
        if (info != null) {
            if (!TextUtils.isEmpty(info.demo_pic)) {
                // With no demo_pic nothing is loaded, so the background is reset to the layout's
                // default picture.
                observer.nptifyNetBitmapShow(holder.background, info.demo_pic, mQueue);
            } else {
                holder.background.setImageResource(R.mipmap.logo108);
            }
            holder.name.setText(info.report_name);
            // Example: collectionNum 12 and commentNum 3 give "12 收藏\t3 评论".
            holder.tip.setText(info.collectionNum + " 收藏\t" + info.commentNum + " 评论");
            holder.type.setText(info.report_type_name);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView background;
        TextView name;
        TextView tip;
        TextView type;
        TextView share;
        DragView dv;
    }

    List<DragView> views = new ArrayList<>();

    /**
     * Animates closed only the rows that are currently open; closed rows are left alone.
     */
    public void close() {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).isOpen()) {
                views.get(i).closeAnim();
            }
        }

    }
}
