/*
 * Lists organisations, each row showing a logo, name and industry, plus a strip of that
 * organisation's report tasks built inside the row. Each bind empties the strip and inflates one
 * task view per entry in taskDatas, so the strip always matches the current item even on a
 * recycled row. The task views themselves are not recycled and are created again on every getView.
 * Tapping a task cover opens CommodityPage with that task and its organisation, and tapping the
 * row's lin_next area opens ServiceProviderPage with the organisation id and name.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.orange.inforetailer.activity.shop.ServiceProviderPage;
import com.orange.inforetailer.model.NetModel.shop.MallIndex2Mode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;

public class ShopMainServiceProviderDatasAdapter extends BaseAdapter {

    private Context context;
    private List<MallIndex2Mode.MallIndexItem2Mode> datalist;
    private PicAdapterObserver observer= new PicAdapterObserver();
    private RequestQueue mQueue;

    public ShopMainServiceProviderDatasAdapter(Context context, List datalist, RequestQueue mQueue) {
        this.context = context;
        this.datalist = datalist;
        this.mQueue = mQueue;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike the other shown adapters, this returns the list entry rather than the position.
        return datalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopmain_serviceprovider, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img_head = (ImageView)convertView.findViewById(R.id.img_head);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            viewHolder.ivMore = (LinearLayout) convertView.findViewById(R.id.iv_ngrid_layout);
            viewHolder.tv_industry= (TextView) convertView.findViewById(R.id.tv_industry);
            viewHolder.lin_next= (LinearLayout) convertView.findViewById(R.id.lin_next);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final MallIndex2Mode.MallIndexItem2Mode mode = datalist.get(position);
        if (mode != null) {
            observer.nptifyNetBitmapShow(viewHolder.img_head,mode.logoUrl,mQueue);
            viewHolder.tv_name.setText(mode.orgName);
            viewHolder.tv_industry.setText(mode.industryName);
            // The holder, and so the strip, is reused across items; without clearing it, task
            // views from earlier organisations would pile up in the row.
            viewHolder.ivMore.removeAllViews();
            // This line and the loop below both dereference taskDatas, so every item must have a
            // non-null task list.
            DebugLog.e("tag", "datalist.get(position).taskDatas.size()==" + datalist.get(position).taskDatas.size());
            for (int i = 0; i < datalist.get(position).taskDatas.size(); i++) {
                // Inflated against the strip with attachToRoot false so it gets the strip's layout
                // parameters; it is added explicitly at the end of the iteration.
                View footerView = LayoutInflater.from(context).inflate(R.layout.item_service_provider_reports2, viewHolder.ivMore, false);
                TextView tv_type= (TextView) footerView.findViewById(R.id.tv_type);
                TextView tv_cust= (TextView) footerView.findViewById(R.id.tv_cust);

                ImageView img_pic= (ImageView)footerView.findViewById(R.id.img_pic);
                ImageView img_background= (ImageView)footerView.findViewById(R.id.img_background);
                // tv_type is never hidden here, so formal tasks (taskTypeId 1) show their label
                // too, while the background image appears only for other types.
                tv_type.setText(mode.taskDatas.get(i).taskTypeId==1?"正式报告":"试用报告");
                img_background.setVisibility(mode.taskDatas.get(i).taskTypeId==1?View.GONE:View.VISIBLE);
                // minPrice must be non-null because toString is called on it; the text uses "¥"
                // without the "约" prefix used elsewhere.
                tv_cust.setText("¥"+mode.taskDatas.get(i).minPrice.toString());
                observer.nptifyNetBitmapShow(img_pic,mode.taskDatas.get(i).coverPicUrl,mQueue);

                // The loop index is copied into a final local so each anonymous listener keeps the
                // index of its own task; e.g. the third cover opens taskDatas.get(2).
                final int finalI = i;
                img_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CommodityPage.class);
                        intent.putExtra("taskTypeId",mode.taskDatas.get(finalI).taskTypeId);
                        intent.putExtra("id",""+mode.taskDatas.get(finalI).taskId);
                        intent.putExtra("oid",""+mode.orgId);
                        intent.putExtra("oname",mode.orgName);
                        intent.putExtra("rname",mode.taskDatas.get(finalI).taskName);
                        intent.putExtra("img1",mode.taskDatas.get(finalI).coverPicUrl);
                        // priceRange is sent as a String built from minPrice, while
                        // ServiceProviderReportsAdapter sends minPrice as it is.
                        intent.putExtra("priceRange",mode.taskDatas.get(finalI).minPrice.toString());

                        context.startActivity(intent);
                    }
                });
                DebugLog.e("tag","addimg");
                viewHolder.ivMore.addView(footerView);
            }
            // Separate from the cover listeners: lin_next opens the organisation page, while each
            // cover opens a single task.
            viewHolder.lin_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,ServiceProviderPage.class);
                    intent.putExtra("oid",""+mode.orgId);
                    intent.putExtra("orgName",mode.orgName);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView img_head;
        public TextView tv_name;
        public LinearLayout ivMore;
        public TextView tv_industry;
        public LinearLayout lin_next;
    }
}
