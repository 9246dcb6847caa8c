/*
 * Renders a list of Order3Mode entries as rows with a report name, company, content, customer, an
 * issue count and two images. The two image URLs passed to the constructor are shared by every
 * row, but each entry's own img2 can replace the second image for its row. Row views are recycled
 * through a ViewHolder kept as the convertView tag.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.model.ViewModel.Order3Mode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;

public class CustDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<Order3Mode> datas;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer = new PicAdapterObserver();
    private RequestQueue mQueue;
    private String logoUrl2, head2;

    /**
     * The list is stored as given rather than copied, so getCount and getView read the caller's
     * list directly. imgUrl2 feeds the first image (pic) and brand_logo2 feeds the second (pic2).
     */
    public CustDetailsAdapter(Context context, List datas, String imgUrl2, String brand_logo2, RequestQueue mQueue) {
        this.context = context;
        this.datas = datas;
        this.mQueue = mQueue;
        this.logoUrl2 = imgUrl2;
        this.head2 = brand_logo2;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    int taskTypeId1;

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
            convertView = layoutInflater.inflate(R.layout.item_cust_details, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.pic2 = (ImageView) convertView.findViewById(R.id.img_pic2);
            holder.compang = (TextView) convertView.findViewById(R.id.tv_compang_name);
            holder.report_name = (TextView) convertView.findViewById(R.id.tv_report_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.cust = (TextView) convertView.findViewById(R.id.tv_cust);
            holder.count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Order3Mode info = datas.get(position);

        DebugLog.e("tag", "info.img1==============>" + logoUrl2);
        if (info != null) {

            holder.report_name.setText(info.rname);

            // logoUrl2 is checked for null or empty, but head2 is checked only for null, so an
            // empty head2 is still passed to the observer.
            if (!TextUtils.isEmpty(logoUrl2)) {
                observer.nptifyNetBitmapShow(holder.pic, logoUrl2, mQueue);
            }
            if (head2 != null) {
                observer.nptifyNetBitmapShow(holder.pic2, head2, mQueue);
            }
            // Rows whose taskTypeId is "3" hide the count. The count text is still set further
            // down.
            holder.count.setVisibility(TextUtils.equals(info.taskTypeId, "3") ? View.GONE : View.VISIBLE);

            // pic2 takes the first non-empty source in this order: the entry's img2, then head2
            // (already applied above), then the launcher icon, which is used only when both are
            // missing.
            if (!TextUtils.isEmpty(info.img2)) {


                String img = info.img2;

                // several images are separated by '|', only the first one is shown
                if (img.contains("|")) {
                    // split takes a regex, so the pipe is escaped. For example, "a.jpg|b.jpg"
                    // yields "a.jpg".
                    String firstImg = img.split("\\|")[0];
                    observer.nptifyNetBitmapShow(holder.pic2, firstImg, mQueue);
                } else {
                    observer.nptifyNetBitmapShow(holder.pic2, info.img2, mQueue);
                }

            } else if (head2 == null) {
                holder.pic2.setImageResource(R.mipmap.ic_launcher);
            }

            holder.compang.setText(info.oname);

            // For task type "3", the content line shows the "已选" (selected) prefix followed by
            // taskQuotas instead of the content text.
            if (TextUtils.equals(info.taskTypeId, "3")) {
                holder.content.setText("已选  " + info.taskQuotas);
            } else {
                holder.content.setText(info.content);
            }


            holder.cust.setText(info.cust);

            String count;

            // A missing num is shown as a count of 1.
            if (info.num == null) count = "1";
            else count = info.num;

            // A plain number gets wrapped, so "3" becomes "x3期". A value that already contains
            // "期", such as "3期", is shown unchanged.
            holder.count.setText(count.contains("期") ? count : ("x" + count + "期"));


        }

        return convertView;
    }


    private class ViewHolder {
        ImageView pic, pic2;
        TextView name, compang, report_name, content, cust, count;
    }

}
