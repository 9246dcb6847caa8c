/*
 * Binds a list of ReportDate records to rows of item_subscription_details. Rows are recycled:
 * getView inflates a row only when convertView is null, and it keeps the child views in a
 * ViewHolder stored in the view's tag. Each bind sets the title from report_name and creatTime.
 * Unread records get a shaded row and a red dot. The shared PicAdapterObserver loads demo_pic
 * through the Volley RequestQueue passed in.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.List;

public class SubscriotionDetailsAdapter extends BaseAdapter {
    private List<ReportDate> datas;
    private Context context;
    private LayoutInflater layoutInflater;
    private RequestQueue mQueue;
    private PicAdapterObserver observer=new PicAdapterObserver();

    /**
     * The raw List is stored as List<ReportDate> without a check or a copy. Every element must
     * therefore be a ReportDate, and later changes to that list show up on the next getView.
     */
    public SubscriotionDetailsAdapter(Context context, List reports, RequestQueue mQueue) {
        this.context = context;
        this.datas = reports;
        this.mQueue = mQueue;
        layoutInflater = LayoutInflater.from(context);
    }

    class ViewHolder {
        TextView tv_title;
        TableRow tab_row;
        ImageView img_photo,reddot;
    }

    @Override
    public int getCount() {
        // datas must not be null; the row count is always its size.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the ReportDate, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // attachToRoot is false, so parent only supplies layout params and the list attaches
            // the row itself.
            convertView = layoutInflater.inflate(R.layout.item_subscription_details, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tab_row = (TableRow) convertView.findViewById(R.id.tab_row);
            viewHolder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
            viewHolder.reddot = (ImageView) convertView.findViewById(R.id.reddot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReportDate info = datas.get(position);
        if (info != null) {
            // An empty or null report_name hides the whole title rather than showing only the
            // time.
            viewHolder.tv_title.setVisibility(TextUtils.isEmpty(info.report_name)?View.GONE:View.VISIBLE);
            viewHolder.tv_title.setText(info.report_name+"\n"+info.creatTime);
            // isRead is boxed. When it is null, the row gets a white background and no red dot.
            if (info.isRead!=null){
                // Only 0 counts as unread; any other value, such as 1, gives a white row with no
                // dot.
                if (info.isRead==0){
                    viewHolder.tab_row.setBackgroundResource(R.color.gary_002);
                    viewHolder.reddot.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.tab_row.setBackgroundResource(R.color.white);
                    viewHolder.reddot.setVisibility(View.GONE);
                }
            }else {
                viewHolder.tab_row.setBackgroundResource(R.color.white);
                viewHolder.reddot.setVisibility(View.GONE);
            }
            // Both branches set visibility, because a recycled row may still show a previous
            // record's image. INVISIBLE keeps the image's space in the row, unlike GONE.
            if(!TextUtils.isEmpty(info.demo_pic)){
                viewHolder.img_photo.setVisibility(View.VISIBLE);
                observer.nptifyNetBitmapShow(viewHolder.img_photo,info.demo_pic,mQueue);
            }else {
                viewHolder.img_photo.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
}
