/*
 * Shows the execution-time options of a TaskInfoMode as checkbox rows, turning the codes "0", "1"
 * and "2" into labels. Only code "1" shows the shared start and end date row, and code "0" hides
 * the message block. Date taps are passed to DataSetCallback together with the tapped TextView,
 * but only while that row's check flag is set; otherwise a toast asks the user to tick the option.
 * The callback must be set before a checked row's date is tapped.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.model.NetModel.shop.TaskInfoMode;
import com.orange.inforetailer.utils.CommonUtil;

import java.util.List;

public class SelectCommoditySettingAdapter3 extends BaseAdapter {

	private Context context;

	private List<TaskInfoMode.executeTime2> datas;
	private LayoutInflater layoutInflater;

	/**
	 * The inflater is created once here and reused for every row.
	 */
	public SelectCommoditySettingAdapter3(Context context, List arrays, boolean gone){
		this.context=context;
		this.datas = arrays;
		this.canSelect=gone;
		layoutInflater = LayoutInflater.from(this.context);
	}
	private boolean canSelect;


	@Override
	public int getCount() {
		return datas.size();
	}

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
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView=layoutInflater.inflate(R.layout.item_options_other_info,parent,false);
			mHolder = new ViewHolder();
			mHolder.lin_down=(TextView) convertView.findViewById(R.id.lin_down);
			mHolder.tr_down=(TableRow) convertView.findViewById(R.id.tr_down);
			mHolder.tv_start_date=(TextView) convertView.findViewById(R.id.tv_start_date);
			mHolder.tv_end_date=(TextView) convertView.findViewById(R.id.tv_end_date);
			mHolder.checkBox=(CheckBox)convertView.findViewById(R.id.cb_check);
			mHolder.message=(LinearLayout)convertView.findViewById(R.id.message);
			convertView.setTag(mHolder);
		}
		else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		final TaskInfoMode.executeTime2 mode=datas.get(position);
		if(mode!=null){
			// The checkbox shows the model's flag; this adapter never writes a checkbox change
			// back to mode.check.
			mHolder.checkBox.setChecked(mode.check);
			String name="";
			// A switch on a String throws on a null name. Any code other than the three listed
			// leaves the label empty.
			switch (mode.name){
				case "0":
					name="任意时间开始执行均可";
					break;
				case "1":
					name="所有店铺相同的执行时间";
					break;
				case "2":
					name="每家店铺不同的执行时间";
					break;
			}

			mHolder.checkBox.setText(name);
			// TextUtils.equals also accepts null, so a null name simply hides the date row here.
			if(TextUtils.equals(mode.name,"1")) {//所有店铺相同的执行时间
				mHolder.tr_down.setVisibility(View.VISIBLE);
			}else{
				mHolder.tr_down.setVisibility(View.GONE);
			}

			if(TextUtils.equals(mode.name,"0")) {//任意时间开始执行均可
				mHolder.message.setVisibility(View.GONE);
			}else{
				mHolder.message.setVisibility(View.VISIBLE);
			}
			// Copied into a final local so both date listeners can capture this row's views.
			final ViewHolder holder=mHolder;
			mHolder.tv_start_date.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The flag is read when the tap happens, so toggling mode.check later changes
					// the outcome without a rebind.
					if(mode.check) {
						dataSetCallback.startDate(holder.tv_start_date);
					}else{
						CommonUtil.showToast(context,"请勾选执行时间");
					}
				}
			});
			mHolder.tv_end_date.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mode.check) {
						dataSetCallback.endDate(holder.tv_end_date);
					}else{
						CommonUtil.showToast(context,"请勾选执行时间");
					}
				}
			});
		}

		return convertView;
	}

	public void setDataSetCallback(DataSetCallback dataSetCallback){
		this.dataSetCallback=dataSetCallback;
	}
	private DataSetCallback dataSetCallback;

	/**
	 * The tapped TextView is passed so the implementer can show the picked date directly in it.
	 */
	public interface DataSetCallback{
		public void startDate(TextView view);
		public void endDate(TextView view);
	}

	private class ViewHolder{
		TextView lin_down;
		CheckBox checkBox;
		TableRow tr_down;
		TextView tv_start_date;
		TextView tv_end_date;
		LinearLayout message;
	}
}
