/*
 * Binds a list of orders to a list view, rebuilding each row's content on every getView call
 * inside one recycled LinearLayout. Each row stacks three kinds of view: a header with the order
 * code and status name, one view per entry in the order's researchs list, and a footer. The footer
 * holds a store summary and a contact link that opens ConnectMe with the order's id, code and
 * status. Thumbnails load through one PicAdapterObserver and the caller's RequestQueue. Tapping a
 * thumbnail opens PicShowPopWindow over every image path of that entry.
 */
package com.orange.inforetailer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.me.ConnectMe;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.model.NetModel.OrderListMode2;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    /**
     * Holds the caller's list as is, so the caller changes it and then notifies the adapter.
     * getCount reads its size directly, so it must not be null.
     */
    private List<OrderListMode2.OrderInfoDate2> datas;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer = new PicAdapterObserver();
    private Context context;
    private RequestQueue mQueue;

    /**
     * The raw List is assigned without a check, so every element must be an OrderInfoDate2 or
     * getView throws ClassCastException when it reads that row.
     */
    public MyOrderAdapter(Context context,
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

    /**
     * Returns the position rather than the order, so callers that want the data must index the
     * list they passed in.
     */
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


        final ViewHolder holder;
        // Only the outer item_lin shell is recycled. The holder caches its main container so later
        // binds skip the lookup.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lin, parent,
                    false);
            holder = new ViewHolder();
            holder.main = (LinearLayout) convertView.findViewById(R.id.main);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final OrderListMode2.OrderInfoDate2 myOrderMode = datas.get(position);
        if (myOrderMode != null) {
            // A recycled shell still holds the previous order's header, entry and footer views.
            // They are cleared first, or each rebind would add more views to the row.
            holder.main.removeAllViews();


            View footerView1 = LayoutInflater.from(context).inflate(R.layout.item_lin_myorder_top,
                    holder.main, false);

            //define
            TextView id = (TextView) footerView1.findViewById(R.id.tv_orderid);
            TextView status = (TextView) footerView1.findViewById(R.id.tv_order_status);
            //value
            id.setText("订单号 :" + myOrderMode.order_code);
            status.setText(myOrderMode.order_status_name);
            //add
            holder.main.addView(footerView1);


            if (datas.get(position).researchs != null) {
                for (int i = 0; i < datas.get(position).researchs.size(); i++) {
                    View footerView = LayoutInflater.from(context).inflate(R.layout.item_lin_myorder,
                            holder.main, false);

                    TextView name = (TextView) footerView.findViewById(R.id.tv_order_name);
                    TextView content = (TextView) footerView.findViewById(R.id.tv_content);
                    ImageView photo = (ImageView) footerView.findViewById(R.id.img_photo);

                    //value
                    name.setText(myOrderMode.researchs.get(i).taskName);
                    content.setText(myOrderMode.researchs.get(i).productName);


                    String path = "";
                    List<String> pathlist = new ArrayList<>();
                    // demoPic holds one path or several joined by '|', and it must be non-null
                    // because contains is called on it. For "a.jpg|b.jpg" the list becomes [a.jpg,
                    // b.jpg] and a.jpg is shown; for "a.jpg" the list is just [a.jpg].
                    if (myOrderMode.researchs.get(i).demoPic.contains("|")) {
                        String[] paths = myOrderMode.researchs.get(i).demoPic.split("\\|");
                        pathlist = Arrays.asList(paths);
                        path = pathlist.get(0);
                    } else {
                        path = myOrderMode.researchs.get(i).demoPic;
                        pathlist.add(path);
                    }

                    // An empty path hides the thumbnail and skips the image request.
                    if (TextUtils.isEmpty(path)) {
                        photo.setVisibility(View.GONE);
                    } else {
                        photo.setVisibility(View.VISIBLE);
                        observer.nptifyNetBitmapShow(photo, path, mQueue);

                    }
                    // A final copy lets each click handler capture this entry's own path list.
                    final List<String> finalPathlist = pathlist;
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The context is cast to Activity here, so the adapter must be built
                            // with an Activity or the tap throws ClassCastException. Index 0 opens
                            // the viewer on the first image.
                            new PicShowPopWindow((Activity) context, null, finalPathlist, 0, false, null);
                        }
                    });
                    holder.main.addView(footerView);
                }

            }

            View footerView2 = LayoutInflater.from(context).inflate(R.layout.item_lin_myorder_bottom,
                    holder.main, false);

            //define
            TextView info = (TextView) footerView2.findViewById(R.id.tv_order_info);
            TextView connect = (TextView) footerView2.findViewById(R.id.tv_order_connect);
            //value
            info.setText("共检查分布在    " + myOrderMode.store_provinces + "    地区的  " + myOrderMode.store_count + "  家店铺");

            // Span offsets follow the literal summary text. The prefix before the provinces is 10
            // characters (six Chinese characters and four spaces), and the gap after them is 9
            // (four spaces, three characters, two spaces). With provinces "ABC", mlenth is 3:
            // yellow_01 covers 10 to 13, general_text05 covers 13 to 22, and yellow_01 covers 22
            // to the end, including the store count.
            int mlenth = 0;
            if (!TextUtils.isEmpty(myOrderMode.store_provinces)) {
                mlenth = myOrderMode.store_provinces.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(info.getText().toString());
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.general_text05));
                ForegroundColorSpan blackSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.general_text05));
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_01));
                ForegroundColorSpan yellowSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_01));

                // The fixed offsets 10 and 19 must change whenever the wording of the summary
                // string changes, or the colours land on the wrong characters.
                builder.setSpan(blackSpan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// set color
                builder.setSpan(yellowSpan, 10, 10 + mlenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// set color
                builder.setSpan(blackSpan2, 10 + mlenth, 19 + mlenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// set color
                builder.setSpan(yellowSpan2, 19 + mlenth, info.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// set color

                info.setText(builder);
            }

            //listener
            connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ConnectMe.class);
                    // The id and code are turned into strings by concatenation, so ConnectMe reads
                    // all three extras as strings.
                    intent.putExtra("id", "" + myOrderMode.order_id);
                    intent.putExtra("code", "" + myOrderMode.order_code);
                    intent.putExtra("status", myOrderMode.order_status_name);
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
