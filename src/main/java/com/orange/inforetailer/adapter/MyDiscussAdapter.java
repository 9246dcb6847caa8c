/*
 * Binds a list of report comments to rows showing an avatar, the report picture, the current
 * user's account, the comment text, its time and the report name. Images come from a
 * PicAdapterObserver given the row view, a URL and the shared request queue, and a missing report
 * picture falls back to a bundled logo. Tapping either the name or the report picture opens the
 * same Report screen with that comment's report type, id, picture and collection flag.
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
import com.orange.inforetailer.activity.report.Report;
import com.orange.inforetailer.model.NetModel.ReportCommentListMode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.toolutils.AndroidUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class MyDiscussAdapter extends BaseAdapter {

    private Context context;

    private List<ReportCommentListMode.ReportCommentDate> datas;
    private LayoutInflater layoutInflater;
    private RequestQueue mQueue;
    private PicAdapterObserver observer = new PicAdapterObserver();



    /**
     * Stores the list reference without copying; elements are used as ReportCommentDate, so
     * another element type fails in getView.
     */
    public MyDiscussAdapter(Context context, List datas, RequestQueue mQueue) {
        this.context = context;
        this.datas = datas;
        this.mQueue = mQueue;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Returns the index rather than the comment.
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
        ViewHolder holder;
        // A new row inflates the layout and caches its views in a ViewHolder tag; recycled rows
        // reuse them.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_my_discuss, parent, false);
            holder = new ViewHolder();
            holder.head = (CircleTextImageView) convertView.findViewById(R.id.img_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.report_name = (TextView) convertView.findViewById(R.id.tv_report_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.taskPic = (ImageView) convertView.findViewById(R.id.img_task_bg);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ReportCommentListMode.ReportCommentDate info = datas.get(position);
        if (info != null) {
            if (!TextUtils.isEmpty(info.member_head_show)) {
                observer.nptifyNetBitmapShow(holder.head, info.member_head_show, mQueue);
            }
            // A missing picture is replaced with the bundled logo so a recycled row does not keep
            // the previous report's picture.
            if (!TextUtils.isEmpty(info.demo_pic)) {
                observer.nptifyNetBitmapShow(holder.taskPic, info.demo_pic, mQueue);
            }else{
                holder.taskPic.setImageResource(R.mipmap.logo108);
            }
            // the current user's account is shown partly masked
            String  account = SharePrefUtil.getString(context, "USER_ACCOUNT", "");
            // The name comes from the stored USER_ACCOUNT preference, not from the comment, so
            // every row shows the same text; an empty account falls back to a fixed run of
            // asterisks.
            holder.name.setText(TextUtils.isEmpty(account)?"***********": AndroidUtils.hiddenddle4Count(account));
            holder.content.setText(info.commentDes);
            holder.time.setText(info.commentTime);
            holder.report_name.setText(info.report_name);

            // Set again on every bind and capturing position, so after recycling the listener
            // opens the report for the item now shown; "" + value sends each value as a string,
            // with null sent as "null".
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, Report.class);
                    intent.putExtra("type", datas.get(position).report_type_id);
                    intent.putExtra("id", "" + datas.get(position).report_id);
                    intent.putExtra("pic", "" + datas.get(position).demo_pic);
                    intent.putExtra("iscollect", "" + datas.get(position).isCollection);
                    context.startActivity(intent);
                }
            });
            // Same target and extras as the name click, so both views lead to one report screen.
            holder.taskPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Report.class);
                    intent.putExtra("type", datas.get(position).report_type_id);
                    intent.putExtra("id", "" + datas.get(position).report_id);
                    intent.putExtra("pic", "" + datas.get(position).demo_pic);
                    intent.putExtra("iscollect", "" + datas.get(position).isCollection);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Views of one comment row, cached in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        CircleTextImageView head;
        TextView name;
        TextView report_name;
        TextView content;
        TextView time;
        ImageView taskPic;

    }


}
