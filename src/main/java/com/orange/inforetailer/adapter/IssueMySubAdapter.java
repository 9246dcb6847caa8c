package com.orange.inforetailer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.jauker.widget.BadgeView;
import com.orange.inforetailer.R;
import com.orange.inforetailer.model.NetModel.MyOrderList;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.List;

/**
 * Adapter for subscribed tasks. Each row shows a cover loaded with Glide, an unread-count badge,
 * and the subscription count and update rate.
 */
public class IssueMySubAdapter extends BaseAdapter {
    private Context context;
    private List<MyOrderList.MyOrderListitem> datas;
    private LayoutInflater layoutInflater;
    private RequestQueue mQueue;
    private PicAdapterObserver observer;
    private Bitmap bitmap;

    public IssueMySubAdapter(Context context, List datas, RequestQueue mQueue, PicAdapterObserver observer) {
        this.context = context;
        this.datas = datas;
        this.mQueue = mQueue;
        this.observer = observer;
        layoutInflater = LayoutInflater.from(context);
        // Decoded once and shared by every row. It is used only as the placeholder when a row has
        // no cover.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.fr_logo);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_issue_top2, parent, false);
            holder = new ViewHolder();

            holder.pic = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);

            holder.badgeView = new BadgeView(context);
            // The tag records the position the view was first created for. It is not updated when
            // the view is reused.
            holder.name.setTag(position);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyOrderList.MyOrderListitem mode = datas.get(position);
        if (mode != null) {
            if ((int) holder.name.getTag() == position) {
                if (!TextUtils.isEmpty(mode.coverPic)) {
                    String cover = mode.coverPic;
                    // only the first of several "|"-separated covers is shown
                    if (cover.contains("|")) {
                        // Example: "x.jpg|y.jpg" loads only x.jpg.
                        String firstPic = cover.split("\\|")[0];
                        holder.pic.setVisibility(View.VISIBLE);
                        Glide.with(context).load(firstPic).into(holder.pic);
                    } else {
                        holder.pic.setVisibility(View.VISIBLE);
                        Glide.with(context).load(mode.coverPic).into(holder.pic);
                    }

                } else {
                    // With no cover, the image is reset to the logo and then hidden.
                    holder.pic.setImageBitmap(bitmap);
                    holder.pic.setVisibility(View.GONE);
                }
            }

            // A null count skips badge setup entirely. A zero count asks the badge to hide instead
            // of showing 0.
            if (mode.notReadNum != null) {

                holder.badgeView.setTargetView(holder.pic);
                holder.badgeView.setBadgeCount(mode.notReadNum);
                if (mode.notReadNum == 0) {
                    holder.badgeView.setHideOnNull(true);
                }
            }
            holder.title.setVisibility(View.GONE);
            holder.name.setText(mode.taskName);
            holder.title.setText("我的订阅");
            // Example: orderNum 3 gives "订阅3期  " followed by updateRate.
            holder.time.setText("订阅" + mode.orderNum + "期  " + mode.updateRate);

        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView title;
        TextView time;
        ImageView pic;
        BadgeView badgeView;
    }


}
