/*
 * Binds a list of ReportDate entries into report cards for a list, inflating each row from one
 * layout and caching its views in a ViewHolder stored as the view tag. getView fills in the text,
 * the cover image and the icons, and sets per-row click handlers. The cover loads through
 * PicAdapterObserver with the shared Volley queue, or falls back to a logo. Taps on the name or
 * cover go to toNextActivity, which picks the next screen from report_type_id, a stored preference
 * and isSp. The collect icon passes the row position to CollectSelectedCallback. The share icon
 * opens a SelectPictureWindow whose buttons report an action code and the saved position through
 * ReportAdapterShareSelectCallback, so both callbacks must be set before those taps.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.orange.inforetailer.callback.CollectSelectedCallback;
import com.orange.inforetailer.callback.ReportAdapterShareSelectCallback;
import com.orange.inforetailer.callback.ReportSearchListener;
import com.orange.inforetailer.mcustom.popwindow.SelectPictureWindow;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.toolutils.GlideImageLoader;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter2 extends BaseAdapter {

	public static final int TYPE_REPORT=1;
	private Context context;

	private LayoutInflater layoutInflater;
	private List<ReportDate> datas;
	private PicAdapterObserver observer=new PicAdapterObserver();

	private int banner_old_size=0;
	private boolean needBannerChange=false;

	private List<String> imageUrls=new ArrayList<>();
	private List<String> titles=new ArrayList<>();

	private OnBannerListener onBannerListener;
	private ReportSearchListener reportSearchListener;
	/**
	 * Every popup created by the share handler shares this listener. It dismisses the window
	 * first, then maps the take-photo button to action code 1 and the pick-photo button to code 3.
	 * It passes current_select_pos, which the share tap stored just before showing the window; any
	 * other id only dismisses.
	 */
	private View.OnClickListener itemsOnClick=new View.OnClickListener() {
		public void onClick(View v) {
			selectPictureWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo:
					reportAdapterShareSelectCallback.selected(1,current_select_pos);
					break;
				case R.id.btn_pick_photo:
					reportAdapterShareSelectCallback.selected(3,current_select_pos);
					break;
				default:
					break;
			}
		}
	};


	/**
	 * The raw list is kept by reference and its elements are read as ReportDate. v is the view the
	 * share popup is anchored to at the bottom of the screen.
	 */
	public ReportAdapter2(Context context, View v, List arrays, RequestQueue mQueue){
		this.context=context;
		this.datas = arrays;
		this.mQueue=mQueue;
		this.main=v;
	}
	private View main;
	private SelectPictureWindow selectPictureWindow;
	/**
	 * Position of the row whose share icon was tapped last; itemsOnClick reads it back when a
	 * popup button is pressed.
	 */
	private int current_select_pos;
	private ReportAdapterShareSelectCallback reportAdapterShareSelectCallback;

	public void setReportAdapterShareSelectCallback(ReportAdapterShareSelectCallback reportAdapterShareSelectCallback){
		this.reportAdapterShareSelectCallback=reportAdapterShareSelectCallback;
	}

	private CollectSelectedCallback collectSelectedCallback;
	public void setCollectSelectedCallback(CollectSelectedCallback collectSelectedCallback){
		this.collectSelectedCallback=collectSelectedCallback;
	}

	/**
	 * The list view requires this value to lie between 0 and getViewTypeCount() - 1, so each
	 * ReportDate.type must be 0, 1 or 2.
	 */
	@Override
	public int getItemViewType(int position) {
		return datas.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Returns the position itself rather than the ReportDate at that position.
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
		// If a recycled view's tag is not a ViewHolder, the failed cast is swallowed and mHolder
		// stays null. Binding is then skipped and the view is returned unchanged.
		ViewHolder mHolder = null;
		getItemViewType(position);
		if (convertView == null) {
			layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(R.layout.item_mainpage_report2,parent,false);
			mHolder = new ViewHolder();
			mHolder.item_main=(LinearLayout)convertView.findViewById(R.id.item_main);
			mHolder.background=(ImageView)convertView.findViewById(R.id.img_task_bg);
			mHolder.name=(TextView)convertView.findViewById(R.id.tv_name);
			mHolder.tip=(TextView)convertView.findViewById(R.id.tv_tip);
			mHolder.collect=(ImageView)convertView.findViewById(R.id.tv_collect);
			mHolder.type=(TextView)convertView.findViewById(R.id.tv_type);
			mHolder.share=(ImageView)convertView.findViewById(R.id.tv_share);
			mHolder.author=(TextView)convertView.findViewById(R.id.tv_author);
			mHolder.img_type=(ImageView)convertView.findViewById(R.id.img_type);
			convertView.setTag(mHolder);
		}
		else{
			try{
				mHolder = (ViewHolder) convertView.getTag();
			}catch(Exception e){
			}
		}

		final ReportDate info=datas.get(position);
		if(info!=null && mHolder!=null){
			if(!TextUtils.isEmpty(info.demo_pic))observer.nptifyNetBitmapShow(mHolder.background,info.demo_pic,mQueue);
			else mHolder.background.setImageResource(R.mipmap.logo108);
			mHolder.name.setText(info.report_name);
			mHolder.author.setText(info.author);
			mHolder.type.setText(info.report_type_name);
			// Only report_type_id 1 gets the open icon; every other type shows the closed one.
			mHolder.img_type.setImageResource((info.report_type_id==1)?R.mipmap.open121:R.mipmap.close121);
			// Visibility is reset on every bind because a recycled row may still carry the
			// INVISIBLE share icon set for a type 4 or 5 report.
			mHolder.tip.setVisibility(View.VISIBLE);
			mHolder.collect.setVisibility(View.VISIBLE);
			mHolder.share.setVisibility(View.VISIBLE);

			// For example, collectionNum 12, commentNum 3 and type 2 give "12 收藏\t3 评论". For type
			// 4 or 5 the comment part is an empty string, leaving "12 收藏\t".
			mHolder.tip.setText(info.collectionNum+" 收藏\t"+((info.report_type_id==5 || info.report_type_id==4)?"":info.commentNum+" 评论"));

			mHolder.collect.setImageResource((info.isCollection==0)?R.mipmap.fr_collect2:R.mipmap.fr_collected2);
			if(info.report_type_id==5 || info.report_type_id==4){
				mHolder.share.setVisibility(View.INVISIBLE);
			}

			// Listeners are replaced on each bind so they capture this row's info and position,
			// not those of the row the view was recycled from.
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

			// Copied into a final local so the anonymous share listener can capture it.
			final ViewHolder finalHolder = mHolder;
			mHolder.share.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// An existing window that is not showing gets dismissed. Either way a new
					// window replaces the reference below.
					if (selectPictureWindow != null && !selectPictureWindow.isShowing()) {
						selectPictureWindow.dismiss();
					}
					current_select_pos=position;
					selectPictureWindow=new SelectPictureWindow(context,info.report_name,itemsOnClick);
					// Type 1 reports get a second option beside share; all other types get only
					// the share option, with a null first title.
					if(info.report_type_id==1) {
						selectPictureWindow.setTitleContent("不感兴趣","分享");
					}else{
						selectPictureWindow.setTitleContent(null,"分享");
					}
					// A static field, so the last tapped card is visible across every instance of
					// this adapter.
					selectedView=finalHolder.item_main;
					selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				}
			});

			mHolder.collect.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only the position is passed; the receiver looks up and updates the
					// collection state itself.
					collectSelectedCallback.collectSelected(position);
				}
			});


		}

		return convertView;
	}


	private class ViewHolder{
		TextView name;//名字
		TextView type;//报告类型
		TextView author;//作者
		TextView tip;//收藏数与评论数
		ImageView background;//背景图
		ImageView collect;//收藏
		ImageView share;//分享
		ImageView img_type;
		LinearLayout item_main;
	}

	private RequestQueue mQueue;
	/**
	 * Types 4 and 5 go to ReportTip while the "isReportNextNeedTip" preference is true, which is
	 * also its default when unset; that page gets the full set of extras. Otherwise, type 5 with
	 * isSp 1 opens PaidReport2 with only the id, and type 5 without it opens PaidReport with the
	 * id and the QR picture. Type 4 and all other types open Report. For example, type 5, isSp 1
	 * and the preference set to false give PaidReport2.
	 */
	private void toNextActivity(ReportDate info, int position){
		if(info.report_type_id==5 || info.report_type_id==4){
			if (SharePrefUtil.getBoolean(context, "isReportNextNeedTip", true)) {
				//是否已显示过付费报告提示页 否需要显示 是 进入list页
				Intent intent=new Intent(context, ReportTip.class);
				if(!TextUtils.isEmpty(info.qrCodePic))intent.putExtra("qr",info.qrCodePic);
				intent.putExtra("report_type",info.report_type_id);
				// Values are sent as strings through "" + value, so a null field arrives as the
				// text "null".
				intent.putExtra("id",""+datas.get(position).report_id);
				intent.putExtra("summary",""+datas.get(position).summary);
				intent.putExtra("pic",""+datas.get(position).demo_pic);
				intent.putExtra("readnum",""+datas.get(position).readNum);
				intent.putExtra("iscollect",""+datas.get(position).isCollection);
				intent.putExtra("isSp",""+datas.get(position).isSp);
				context.startActivity(intent);
			}else{
				if(info.report_type_id==5){//付费报告
					// isSp is tested for null before being compared with 1, so a missing flag
					// falls through to the non-video branch instead of failing on unboxing.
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

	private class ViewHolderBanner{
		Banner banner;
		ImageView defult;
	}

	private class ViewHolderSearch{
		ImageView up,up2;
		TextView reporttype;
		TextView author;
		TextView time;
	}

	/**
	 * Stops autoplay before reconfiguring. It then starts the banner with a Glide-based loader on
	 * the shared queue, loads the current imageUrls and titles, and resumes autoplay every 5000
	 * ms.
	 */
	private void setBannerOption(Banner banner){
		banner.stopAutoPlay();
		banner.setDelayTime(5000);
		banner.setBannerStyle(5);
		banner.setOnBannerListener(onBannerListener);
		banner.setBannerAnimation(Transformer.ZoomOutSlide);
		banner.setImageLoader(new GlideImageLoader(mQueue)).start();
		banner.update(imageUrls,titles);
		banner.startAutoPlay();
	}

	public static View selectedView;
}
