/*
 * Binds search-result ReportDate rows into report cards built from a separate layout, showing the
 * comment and read counts with no collect or share icons. Views are cached in a ViewHolder kept as
 * the view tag. Taps on the name or cover call toNextActivity, which chooses the next screen from
 * report_type_id, the "isReportNextNeedTip" preference and isSp. It passes the report's fields as
 * intent extras.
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
import com.orange.inforetailer.activity.report.PaidReport.PaidReport;
import com.orange.inforetailer.activity.report.PaidReport.PaidReport2;
import com.orange.inforetailer.activity.report.Report;
import com.orange.inforetailer.activity.report.ReportTip;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.List;

public class ReportSearchAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater layoutInflater;
	private List<ReportDate> datas;
	private PicAdapterObserver observer=new PicAdapterObserver();

	/**
	 * The raw list is kept by reference and read as ReportDate. mQueue is the Volley queue used to
	 * load cover images.
	 */
	public ReportSearchAdapter(Context context,List arrays,RequestQueue mQueue){
		this.context=context;
		this.datas = arrays;
		this.mQueue=mQueue;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the ReportDate itself.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(R.layout.item_mainpage_report,parent,false);
			mHolder = new ViewHolder();
			mHolder.item_main=(LinearLayout)convertView.findViewById(R.id.item_main);
			mHolder.background=(ImageView)convertView.findViewById(R.id.img_task_bg);
			mHolder.name=(TextView)convertView.findViewById(R.id.tv_name);
			mHolder.tip2=(TextView)convertView.findViewById(R.id.tv_tip2);
			mHolder.tip=(TextView)convertView.findViewById(R.id.tv_tip);
			mHolder.type=(TextView)convertView.findViewById(R.id.tv_type);
			mHolder.author=(TextView)convertView.findViewById(R.id.tv_author);
			mHolder.img_type=(ImageView)convertView.findViewById(R.id.img_type);
			convertView.setTag(mHolder);
		}
		else{
			// Assumes every recycled view was inflated here and carries this ViewHolder as its
			// tag.
			mHolder = (ViewHolder)convertView.getTag();
		}

		final ReportDate info=datas.get(position);
		if(info!=null && mHolder!=null){
			if(!TextUtils.isEmpty(info.demo_pic))observer.nptifyNetBitmapShow(mHolder.background,info.demo_pic,mQueue);
			else mHolder.background.setImageResource(R.mipmap.logo108);
			mHolder.name.setText(info.report_name);
			mHolder.author.setText(info.author);
			mHolder.type.setText(info.report_type_name);
			mHolder.img_type.setImageResource((info.report_type_id==1)?R.mipmap.open121:R.mipmap.close121);
			// Both count fields are made visible on each bind, so a recycled row always shows
			// them.
			mHolder.tip.setVisibility(View.VISIBLE);
			mHolder.tip2.setVisibility(View.VISIBLE);
			// For example, type 2 with commentNum 7 gives " 评论 7". For type 4 or 5 the count is
			// replaced by an empty string, leaving only the label.
			mHolder.tip.setText(" 评论 "+((info.report_type_id==5 || info.report_type_id==4)?"":info.commentNum));
			mHolder.tip2.setText("阅读量 "+info.readNum);

			// Rebound on every bind so the listeners capture this row's info and position, not
			// those of the recycled row.
			mHolder.name.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toNextActivity(info,position);
				}
			});
			mHolder.background.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toNextActivity(info,position);
				}
			});

		}
		return convertView;
	}

	/**
	 * Types 4 and 5 open ReportTip while the "isReportNextNeedTip" preference is true, its default
	 * when unset. Once it is false, type 5 opens PaidReport2 when isSp is 1 and PaidReport
	 * otherwise, while type 4 opens Report. Every other type opens Report with its id, collection
	 * flag, type, read count, summary and picture.
	 */
	private void toNextActivity(ReportDate info, int position){
		if(info.report_type_id==5 || info.report_type_id==4){
			if (SharePrefUtil.getBoolean(context, "isReportNextNeedTip", true)) {
				//是否已显示过付费报告提示页 否需要显示 是 进入list页
				Intent intent=new Intent(context, ReportTip.class);
				if(!TextUtils.isEmpty(info.qrCodePic))intent.putExtra("qr",info.qrCodePic);
				intent.putExtra("report_type",info.report_type_id);
				intent.putExtra("id",""+datas.get(position).report_id);
				intent.putExtra("summary",""+datas.get(position).summary);
				intent.putExtra("pic",""+datas.get(position).demo_pic);
				intent.putExtra("readnum",""+datas.get(position).readNum);
				intent.putExtra("iscollect",""+datas.get(position).isCollection);
				intent.putExtra("isSp",""+datas.get(position).isSp);
				context.startActivity(intent);
			}else{
				if(info.report_type_id==5){//付费报告
					// The null check comes first, so a missing isSp takes the non-video PaidReport
					// branch.
					if(datas.get(position).isSp!=null && datas.get(position).isSp==1){//是视频
						Intent intent=new Intent(context, PaidReport2.class);
						intent.putExtra("id",""+datas.get(position).report_id);
						context.startActivity(intent);
					}else{//不是视频
						Intent intent=new Intent(context, PaidReport.class);
						intent.putExtra("id",""+datas.get(position).report_id);
						if(!TextUtils.isEmpty(info.qrCodePic))intent.putExtra("qr",info.qrCodePic);
						context.startActivity(intent);
					}
				}else{//红包报告
					Intent intent=new Intent(context, Report.class);
					intent.putExtra("type",info.report_type_id);
					intent.putExtra("readnum",""+datas.get(position).readNum);
					intent.putExtra("summary",""+datas.get(position).summary);
					intent.putExtra("pic",""+datas.get(position).demo_pic);
					intent.putExtra("id",""+datas.get(position).report_id);
					intent.putExtra("iscollect",""+datas.get(position).isCollection);
					context.startActivity(intent);
				}
			}
		}else{
			Intent intent=new Intent(context, Report.class);
			intent.putExtra("id",""+datas.get(position).report_id);
			intent.putExtra("iscollect",""+datas.get(position).isCollection);
			intent.putExtra("type",info.report_type_id);
			intent.putExtra("readnum",""+datas.get(position).readNum);
			intent.putExtra("summary",""+datas.get(position).summary);
			intent.putExtra("pic",""+datas.get(position).demo_pic);
			context.startActivity(intent);
		}
	}

	private class ViewHolder{
		TextView name;//名字
		TextView type;//报告类型
		TextView author;//作者
		TextView tip;//评论
		TextView tip2;//阅读量
		ImageView background;//背景图
		ImageView img_type;
		LinearLayout item_main;
	}

	private RequestQueue mQueue;

}
