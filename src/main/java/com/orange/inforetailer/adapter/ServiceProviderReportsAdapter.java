/*
 * Shows one organisation's report tasks as a list of covers, each with a price line and a trial
 * marker; tapping a cover opens CommodityPage for that task. The organisation id and name are set
 * once through the constructor and are sent with every launched intent, together with the task's
 * own fields. Rows are recycled through a ViewHolder kept in the view's tag, and each bind
 * overwrites the image, texts, visibilities and click listener of the reused row.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.shop.CommodityPage;
import com.orange.inforetailer.model.NetModel.shop.OrgTaskIndex;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.List;

public class ServiceProviderReportsAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater layoutInflater;
    private List<OrgTaskIndex.OrgTaskIndexItem2> datas;
    private PicAdapterObserver observer= new PicAdapterObserver();
    private RequestQueue mQueue;

    /**
     * Public and read at click time, so changing them after construction affects every later
     * click.
     */
    public String orid;
    public String orgName;

    public void notifyData(){
        // Public wrapper so callers can refresh the list after changing the list they passed in,
        // which this adapter holds by reference.
        notifyDataSetChanged();
    }

    public ServiceProviderReportsAdapter(Context context, List l, RequestQueue mQueue,String orid,String orgName) {

        this.context = context;
        this.datas = l;
        this.mQueue = mQueue;
        layoutInflater = LayoutInflater.from(context);
        this.orid=orid;
        this.orgName=orgName;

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
        // The holder is built once per inflated view; recycled views get it back from their tag,
        // avoiding repeated findViewById calls.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_service_provider_reports2,parent,false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.img_background= (ImageView) convertView.findViewById(R.id.img_background);
            holder.play= (ImageView) convertView.findViewById(R.id.img_play);
            holder.cust= (TextView) convertView.findViewById(R.id.tv_cust);
            holder.type= (TextView) convertView.findViewById(R.id.tv_type);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrgTaskIndex.OrgTaskIndexItem2 mode = datas.get(position);
        if(mode!=null){
            observer.nptifyNetBitmapShow(holder.icon,mode.coverPicUrl,mQueue);
            // minPrice is appended after the "约 ¥" prefix as it stands, so a price of 30 shows as
            // "约 ¥30".
            holder.cust.setText("约 ¥"+mode.minPrice);
            // taskTypeId 1 sets the formal label but also hides the label and background, so only
            // rows of any other type show the trial label with its background.
            holder.type.setText(mode.taskTypeId==1?"正式报告":"试用报告");
            holder.type.setVisibility(mode.taskTypeId==1?View.GONE:View.VISIBLE);
            holder.img_background.setVisibility(mode.taskTypeId==1?View.GONE:View.VISIBLE);
            // Setting a new listener on each bind replaces the one from the row's previous item,
            // so a click always opens this row's task.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommodityPage.class);
                    intent.putExtra("taskTypeId",mode.taskTypeId);
                    // Ids are sent as strings built by concatenation; a null taskId or orid
                    // becomes the text "null".
                    intent.putExtra("id",""+mode.taskId);
                    intent.putExtra("oid",""+orid);
                    intent.putExtra("oname",orgName);
                    intent.putExtra("rname",""+mode.taskName);
                    intent.putExtra("img1",mode.coverPicUrl);
                    intent.putExtra("priceRange",mode.minPrice);

                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder{
        ImageView icon;
        TextView cust;
        TextView type;
        ImageView img_background;
        ImageView play;
    }
}
