/*
 * Binds unpaid and cancelled parent orders, rebuilding each row on every bind inside one recycled
 * LinearLayout. orderStatus 1 shows as "待付款" and any other value as "已取消". That one test sets the
 * header label, which footer buttons are visible, and the "type" extra ("wait" or "cancel") sent
 * to CustDetailsPage. Each child order in orderSons gets its own view with task, organisation,
 * price and thumbnail; tapping that view opens CustDetailsPage with the child's price. The cancel
 * button only reports the parent code and row position to an OrderEditListener the host registers,
 * and only while canEdit is true.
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
import com.orange.inforetailer.model.NetModel.shop.OrderParentListMode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*待付款 及已取消*/

public class Order1Adapter extends BaseAdapter {

    private List<OrderParentListMode.OrderParent> datas;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer = new PicAdapterObserver();
    private Context context;
    private RequestQueue mQueue;
    /**
     * Gates only the cancel callback. The cust and delete buttons and the child rows still open
     * details when it is false.
     */
    private boolean canEdit = true;

    /**
     * Takes effect on the next tap without a refresh, because the cancel handler reads the field
     * at click time.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public Order1Adapter(Context context,
                         List list,
                         RequestQueue queue) {
        this.context = context;
        // Stores the caller's raw list without a check. Elements must be OrderParent, and the list
        // must not be null since getCount reads its size.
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
        // Returns the position, not the OrderParent.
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


        final OrderParentListMode.OrderParent myOrderMode = datas.get(position);
        if (myOrderMode != null) {
            // Clears the previous order's views from a recycled shell. Every child and footer view
            // is then inflated anew, so button visibility set for an earlier order never carries
            // over.
            holder.main.removeAllViews();


            View footerView1 = LayoutInflater.from(context).inflate(R.layout.item_lin_myorder_top,
                    holder.main, false);

            //define
            TextView id = (TextView) footerView1.findViewById(R.id.tv_orderid);
            TextView status = (TextView) footerView1.findViewById(R.id.tv_order_status);
            //value
            id.setText("订单编号 :" + myOrderMode.orderPCode);
            status.setText(myOrderMode.orderStatus == 1 ? "待付款" : "已取消");
            //add
            holder.main.addView(footerView1);


            if (datas.get(position).orderSons != null) {
                for (int i = 0; i < datas.get(position).orderSons.size(); i++) {
                    View footerView = LayoutInflater.from(context).inflate(R.layout.item_lin_order1,
                            holder.main, false);

                    TextView name = (TextView) footerView.findViewById(R.id.tv_report_name);
                    TextView content = (TextView) footerView.findViewById(R.id.tv_compang_name);
                    ImageView photo = (ImageView) footerView.findViewById(R.id.img_photo);
                    TextView price = (TextView) footerView.findViewById(R.id.tv_price);

                    LinearLayout lin_next = (LinearLayout) footerView.findViewById(R.id.lin_next);
                    // The loop index changes each pass, so each row's handler captures its own
                    // final copy to read the matching child order.
                    final int finalI = i;
                    lin_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CustDetailsPage.class);
                            DebugLog.e("tag", "," + "myOrderMode.totalPrice.toString()" + myOrderMode.orderSons.get(finalI).totalPrice.toString());
                            // Sends the child's totalPrice with no currency sign, unlike the
                            // footer buttons, which prefix "￥". totalPrice must be non-null
                            // because toString is called on it.
                            intent.putExtra("allcust", myOrderMode.orderSons.get(finalI).totalPrice.toString());
                            intent.putExtra("type", myOrderMode.orderStatus == 1 ? "wait" : "cancel");
                            intent.putExtra("orderPcode", myOrderMode.orderPCode);
                            intent.putExtra("status", myOrderMode.orderStatus == 1 ? "待付款" : "已取消");
                            context.startActivity(intent);
                        }
                    });
                    //value
                    name.setText(myOrderMode.orderSons.get(i).taskName);
                    content.setText(myOrderMode.orderSons.get(i).orgName);
                    price.setText("订单金额：¥" + myOrderMode.orderSons.get(i).totalPrice);


                    String path = "";
                    List<String> pathlist = new ArrayList<>();
                    // Same path rule as the other adapters: demoPic must be non-null. "a|b" gives
                    // [a, b] and shows a, while a value with no '|' gives a one-item list.
                    if (myOrderMode.orderSons.get(i).demoPic.contains("|")) {
                        String[] paths = myOrderMode.orderSons.get(i).demoPic.split("\\|");
                        pathlist = Arrays.asList(paths);
                        path = pathlist.get(0);
                    } else {
                        path = myOrderMode.orderSons.get(i).demoPic;
                        pathlist.add(path);
                    }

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
                            // Needs the context to be an Activity, or this tap throws
                            // ClassCastException.
                            new PicShowPopWindow((Activity) context, null, finalPathlist, 0, false, null);
                        }
                    });

                    holder.main.addView(footerView);
                }

            }

            View footerView2 = LayoutInflater.from(context).inflate(R.layout.item_lin_order1_bottom,
                    holder.main, false);

            //define
            TextView info = (TextView) footerView2.findViewById(R.id.tv_order_info);
            TextView cancel = (TextView) footerView2.findViewById(R.id.tv_cancel);
            TextView cust = (TextView) footerView2.findViewById(R.id.tv_cust);
            TextView delete = (TextView) footerView2.findViewById(R.id.tv_delete);
            // Status 1 shows cancel and cust and hides delete. Any other status shows only delete;
            // for example orderStatus 0 is handled exactly like a cancelled order.
            if (myOrderMode.orderStatus == 1) {
                delete.setVisibility(View.GONE);
            } else {
                cancel.setVisibility(View.GONE);
                cust.setVisibility(View.GONE);
            }
            //value
            info.setText("共  " + myOrderMode.orderSonsCount + "  件商品  需付款: ￥" + myOrderMode.totalPrice.toString());

            //listener
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so setOrderEditListener must
                    // run before any cancel tap while canEdit is true. Position is the row index,
                    // so the host can find the same entry in its list.
                    if (canEdit)
                        orderEditListener.orderCancel(datas.get(position).orderPCode, position);
                }
            });
            cust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CustDetailsPage.class);
                    intent.putExtra("allcust", "￥" + myOrderMode.totalPrice.toString());
                    intent.putExtra("type", myOrderMode.orderStatus == 1 ? "wait" : "cancel");
                    intent.putExtra("orderPcode", myOrderMode.orderPCode);
                    // Sends "等待支付" as the status for an unpaid order, while the header and the
                    // child rows use "待付款". CustDetailsPage can therefore receive either label for
                    // the same state.
                    intent.putExtra("status", myOrderMode.orderStatus == 1 ? "等待支付" : "已取消");
                    context.startActivity(intent);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CustDetailsPage.class);
                    DebugLog.e("tag", "," + "myOrderMode.totalPrice.toString()" + myOrderMode.totalPrice.toString());
                    intent.putExtra("allcust", "￥" + myOrderMode.totalPrice.toString());
                    intent.putExtra("type", myOrderMode.orderStatus == 1 ? "wait" : "cancel");
                    intent.putExtra("orderPcode", myOrderMode.orderPCode);
                    intent.putExtra("status", myOrderMode.orderStatus == 1 ? "等待支付" : "已取消");
                    context.startActivity(intent);
                }
            });

            //add
            holder.main.addView(footerView2);
        }

        return convertView;
    }

    /**
     * Invoked by the cancel handler in getView; it stays null until the host sets it.
     */
    private OrderEditListener orderEditListener;

    /**
     * Host callbacks that take the parent order code plus the row position, so the host can act on
     * the server side and update that list entry.
     */
    public interface OrderEditListener {
        void orderCancel(String orderCode, int position);

        void orderDelete(String orderCode, int position);
    }

    public void setOrderEditListener(OrderEditListener listener) {
        this.orderEditListener = listener;
    }

    private class ViewHolder {
        LinearLayout main;
    }
}
