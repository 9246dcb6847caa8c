/*
 * Binds ReportCommentDate entries to rows of item_user_collect, reusing recycled rows through a
 * ViewHolder stored in each view's tag. A row shows an avatar, a masked memberCode, the comment
 * text and time, and a praise count. The avatar comes from member_head_show through
 * PicAdapterObserver, or falls back to a bundled logo. The count's colour reflects isPraise.
 * Tapping the count hands the row position to the PraiseCallback given to the constructor, and any
 * change to the praise state is left to that implementer.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.PraiseCallback;
import com.orange.inforetailer.model.NetModel.ReportCommentListMode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.AndroidUtils;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class UserCollectAdapter extends BaseAdapter {
    private List<ReportCommentListMode.ReportCommentDate> datas;
    private Context context;
    private LayoutInflater layoutInflater;
    private RequestQueue mQueue;
    private PicAdapterObserver observer=new PicAdapterObserver();
    private PraiseCallback praiseCallback;

    /**
     * The raw list is held as given and read on every getView. praiseCallback and mQueue are kept
     * for the adapter's lifetime.
     */
    public UserCollectAdapter(Context context, List reports, PraiseCallback praiseCallback, RequestQueue mQueue) {
        this.context = context;
        this.datas = reports;
        this.mQueue = mQueue;
        this.praiseCallback=praiseCallback;
        layoutInflater = LayoutInflater.from(context);
    }

    class ViewHolder {
        CircleTextImageView head;
        TextView name,dot,content,time;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the comment entry.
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
            convertView = layoutInflater.inflate(R.layout.item_user_collect, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.head = (CircleTextImageView) convertView.findViewById(R.id.img_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.dot= (TextView) convertView.findViewById(R.id.tv_dot);
            viewHolder.content= (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReportCommentListMode.ReportCommentDate info = datas.get(position);
        if (info != null) {
            // The else branch resets a recycled avatar to the logo, so a previous row's picture
            // does not linger.
            if (!TextUtils.isEmpty(info.member_head_show)){
                observer.nptifyNetBitmapShow(viewHolder.head,info.member_head_show,mQueue);
            }else {
                viewHolder.head.setImageResource(R.mipmap.logo108);
            }
            String account=info.memberCode;
            // An empty or null memberCode shows a fixed run of asterisks; otherwise
            // AndroidUtils.hiddenddle4Count builds the shown name.
            viewHolder.name.setText(TextUtils.isEmpty(account)?"***********": AndroidUtils.hiddenddle4Count(account));
            viewHolder.content.setText(info.commentDes);
            // Logs the comment text at error level on every bind.
            DebugLog.e("tag","info.commentDes=======>"+info.commentDes);
            viewHolder.time.setText(info.commentTime);
            // Puts 8 pixels between the count text and its compound drawable.
            viewHolder.dot.setCompoundDrawablePadding(8);
            // Concatenating with "" turns the count into a String. Passing the int alone would
            // pick TextView.setText(int), which treats the number as a string resource id.
            viewHolder.dot.setText(""+info.praiseNum);
            // An isPraise of 0 gives the general_text05 colour; any other value gives red.
            viewHolder.dot.setTextColor(context.getResources().getColor(info.isPraise==0?R.color.general_text05:R.color.red));
            // Each bind replaces the previous listener, so a recycled row reports its current
            // position, captured through the final parameter.
            viewHolder.dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // praiseCallback must be non-null by the time a count is tapped.
                    praiseCallback.praiseSelected(position);
                }
            });
        }
        return convertView;
    }
}
