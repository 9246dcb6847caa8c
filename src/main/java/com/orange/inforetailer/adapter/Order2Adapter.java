/*
 * Binds paid and completed orders, one order per row with no child list, rebuilding each row on
 * every bind inside one recycled LinearLayout. orderStatus 2 shows as "已付款" with type "already",
 * and any other value as "已完成" with type "complete". A row stacks a header with organisation name,
 * status and logo, then a body. The body reuses the item_lin_order1 layout with its company name
 * and price hidden. A footer shows the paid total. The body's lin_next2 area and the footer's seek
 * button both open CustDetailsPage with the same extras.
 */
package com.orange.inforetailer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.shop.CustDetailsPage;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.model.NetModel.shop.OrderSonListMode;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*已付款 及 已完成*/

public class Order2Adapter extends BaseAdapter {

    /**
     * Holds the caller's list as is. It must not be null, and each element must be an Order.
     */
    private List<OrderSonListMode.Order> datas;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer = new PicAdapterObserver();
    private Context context;
    private RequestQueue mQueue;

    public Order2Adapter(Context context,
                         List list,
                         RequestQueue queue) {
        this.context = context;
        this.datas = list;
        this.mQueue = queue;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Order.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lin, parent,
                    false);
            holder = new ViewHolder();
            holder.main = (LinearLayout) convertView.findViewById(R.id.main);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final OrderSonListMode.Order myOrderMode = datas.get(position);
        if (myOrderMode != null) {
            // Clears the previous order's views from the recycled shell before this order's views
            // are added.
            holder.main.removeAllViews();


            View footerView1 = LayoutInflater.from(context).inflate(R.layout.item_lin_order2_top,
                    holder.main, false);

            //define
            ImageView head = (ImageView) footerView1.findViewById(R.id.img_head);
            TextView id = (TextView) footerView1.findViewById(R.id.tv_orderid);
            TextView status = (TextView) footerView1.findViewById(R.id.tv_order_status);
            //value
            id.setText(myOrderMode.orgName);

            status.setText(myOrderMode.orderStatus == 2 ? "已付款" : "已完成");
            //add
            holder.main.addView(footerView1);

            //加载图片
            if (!TextUtils.isEmpty(myOrderMode.logoUrl))
                observer.nptifyNetBitmapShow(head, myOrderMode.logoUrl, mQueue);


            View footerView = LayoutInflater.from(context).inflate(R.layout.item_lin_order1,
                    holder.main, false);
            //有详情按钮
            LinearLayout lin_next2 = (LinearLayout) footerView.findViewById(R.id.lin_next2);
            lin_next2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CustDetailsPage.class);
                    intent.putExtra("logoUrl", myOrderMode.logoUrl);
                    intent.putExtra("type", myOrderMode.orderStatus == 2 ? "already" : "complete");
                    intent.putExtra("status", myOrderMode.orderStatus == 2 ? "已付款" : "已完成");
                    // Sends the order id as a string under "oid", whereas Order1Adapter sends the
                    // parent code under "orderPcode".
                    intent.putExtra("oid", "" + myOrderMode.orderId);
                    context.startActivity(intent);
                }
            });

            TextView name = (TextView) footerView.findViewById(R.id.tv_report_name);
            TextView content = (TextView) footerView.findViewById(R.id.tv_compang_name);
            ImageView photo = (ImageView) footerView.findViewById(R.id.img_photo);
            TextView price = (TextView) footerView.findViewById(R.id.tv_price);


            price.setVisibility(View.GONE);
            //value
            name.setText(myOrderMode.taskName);

            content.setVisibility(View.GONE);
            price.setVisibility(View.GONE);


            observer.nptifyNetBitmapShow(photo, myOrderMode.demoPic, mQueue);


            String path = "";
            List<String> pathlist = new ArrayList<>();
            // demoPic must be non-null because contains is called on it. "a|b" gives [a, b] and
            // shows a, while a single path gives a one-item list.
            if (myOrderMode.demoPic.contains("|")) {
                String[] paths = myOrderMode.demoPic.split("\\|");
                pathlist = Arrays.asList(paths);
                path = pathlist.get(0);
            } else {
                path = myOrderMode.demoPic;
                pathlist.add(path);
            }

            // An empty path hides the thumbnail.
            if (TextUtils.isEmpty(path)) {
                photo.setVisibility(View.GONE);
            } else {
                photo.setVisibility(View.VISIBLE);
                observer.nptifyNetBitmapShow(photo, path, mQueue);
            }
            final List<String> finalPathlist = pathlist;
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs the context to be an Activity, or this tap throws ClassCastException.
                    new PicShowPopWindow((Activity) context, null, finalPathlist, 0, false, null);
                }
            });


            holder.main.addView(footerView);

            View footerView2 = LayoutInflater.from(context).inflate(R.layout.item_lin_order2_bottom,
                    holder.main, false);

            //define
            TextView info = (TextView) footerView2.findViewById(R.id.tv_order_info);
            TextView seek = (TextView) footerView2.findViewById(R.id.tv_seek);
            //value
            info.setText("共 1 件商品  已付款: ¥" + myOrderMode.totalPrice);
            //listener
            seek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CustDetailsPage.class);
                    intent.putExtra("logoUrl", myOrderMode.logoUrl);
                    intent.putExtra("type", myOrderMode.orderStatus == 2 ? "already" : "complete");
                    intent.putExtra("status", myOrderMode.orderStatus == 2 ? "已付款" : "已完成");
                    // Sends the same extras as the lin_next2 handler, so both entry points open
                    // the same details page.
                    intent.putExtra("oid", "" + myOrderMode.orderId);
                    context.startActivity(intent);
                }
            });
            //add
            holder.main.addView(footerView2);
        }

        return convertView;
    }

    private class ViewHolder {
        LinearLayout main;
    }
}
