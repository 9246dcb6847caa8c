/*
 * Lists mall report tasks, each row showing a cover, report name, organisation, approximate price,
 * payment count and a trial marker; tapping the row's lin_next area opens CommodityPage for that
 * task. Rows are recycled through a ViewHolder stored in the view's tag, and every bind sets each
 * field, including both visibility branches, so a reused row keeps nothing from its previous item.
 * Unlike ServiceProviderReportsAdapter, the organisation id, name and logo come from each item
 * rather than from the constructor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.shop.CommodityPage;
import com.orange.inforetailer.model.NetModel.shop.MallIndexMode;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.List;

public class ShopMainReportDatasAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<MallIndexMode.MallIndexItemMode> datas;
    private PicAdapterObserver observer= new PicAdapterObserver();
    private RequestQueue mQueue;

    public ShopMainReportDatasAdapter(Context context, List l, RequestQueue mQueue) {

        this.context = context;
        this.datas = l;
        this.mQueue = mQueue;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the list entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // The inflated view is not attached here; attachToRoot false lets the ListView add it
            // while still using parent for layout parameters.
            convertView = layoutInflater.inflate(R.layout.item_shopmain_reportdatas,parent,false);
            holder = new ViewHolder();
            holder.lin_next= (LinearLayout) convertView.findViewById(R.id.lin_next);
            holder.head= (ImageView) convertView.findViewById(R.id.img_head);
            holder.reportName = (TextView) convertView.findViewById(R.id.tv_report_name);
            holder.compangName = (TextView) convertView.findViewById(R.id.tv_compang_name);
            holder.cust = (TextView) convertView.findViewById(R.id.tv_cust);
            holder.countAlready = (TextView) convertView.findViewById(R.id.tv_count_already);
            holder.img_background= (ImageView) convertView.findViewById(R.id.img_background);
            holder.type= (TextView) convertView.findViewById(R.id.tv_type);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MallIndexMode.MallIndexItemMode info = datas.get(position);
        if(info!=null){
            // An empty cover URL resets holder.head to the layout's default picture, so a reused
            // row does not keep the image it last loaded.
            if(!TextUtils.isEmpty(info.coverPicUrl)){
                observer.nptifyNetBitmapShow(holder.head,info.coverPicUrl,mQueue);
            }else {
                holder.head.setImageResource(R.mipmap.ic_launcher);
            }
            // Only taskTypeId 2 counts as a trial; any other value, including 1, hides both the
            // label and its background.
            if(info.taskTypeId==2){
                holder.type.setText("试用报告");
                holder.type.setVisibility(View.VISIBLE);
                holder.img_background.setVisibility(View.VISIBLE);
            }else {
                holder.type.setVisibility(View.GONE);
                holder.img_background.setVisibility(View.GONE);
            }

            holder.reportName.setText(info.taskName);
            holder.compangName.setText(info.orgName);
            // Whatever priceRange holds is appended after the prefix, e.g. "10-20" shows as "约
            // ¥10-20".
            holder.cust.setText("约 ¥"+info.priceRange);
            // The count comes first, so a payNum of 5 reads "5已付款".
            holder.countAlready.setText(info.payNum+"已付款");
            holder.lin_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommodityPage.class);
                    intent.putExtra("taskTypeId",info.taskTypeId);
                    intent.putExtra("id",""+info.taskId);
                    intent.putExtra("oid",""+info.orgId);
                    // Concatenation with "" turns a null organisation name into the text "null",
                    // while img1 below is passed through as is.
                    intent.putExtra("oname",""+info.orgName);
                    intent.putExtra("rname",""+info.taskName);
                    intent.putExtra("img1",info.coverPicUrl);
                    intent.putExtra("priceRange",info.priceRange);
                    // Of the shown adapters that open CommodityPage, only this one also sends
                    // logoUrl.
                    intent.putExtra("logoUrl",info.logoUrl);

                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder{
        LinearLayout lin_next;

        ImageView head;
        TextView reportName;
        TextView compangName;
        TextView cust;
        TextView countAlready;
        TextView type;
        ImageView img_background;
    }
}
