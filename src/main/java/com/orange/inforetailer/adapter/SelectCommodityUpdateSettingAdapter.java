/*
 * Shows a list of SingleSelectMode options as text cells from item_commodity_update_rate, drawing
 * the checked option with a lightblue background and white text and the others with
 * btn_color_blue9 and general_text04. Cells are reused through a ViewHolder in the view tag. The
 * highlight moves only when cells are rebound after the caller changes the check flags, for
 * example after notifyDataSetChanged.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;

import java.util.List;

/**
 * 更新频率（每日、每周、每月，单选）：每格一个选项，选中的一格高亮。
 * 选中状态存放在 SingleSelectMode 中，点击由调用方的 setOnItemClickListener 处理。
 */
public class SelectCommodityUpdateSettingAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Filled from the constructor's raw List without a check, so a non-SingleSelectMode element
	 * fails with ClassCastException only when its cell is bound.
	 */
	private List<SingleSelectMode> datas;
	private LayoutInflater layoutInflater;

	/**
	 * gone is stored as canSelect. The list is kept by reference.
	 */
	public SelectCommodityUpdateSettingAdapter(Context context, List arrays, boolean gone){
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
			convertView=layoutInflater.inflate(R.layout.item_commodity_update_rate,parent,false);
			mHolder = new ViewHolder();
			mHolder.name=(TextView)convertView.findViewById(R.id.tv_text);
			convertView.setTag(mHolder);
		}
		else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		final SingleSelectMode mode=datas.get(position);
		if(mode!=null){
			mHolder.name.setText(mode.getName());
			// Set from the model on every bind so a recycled cell does not keep another cell's
			// highlight.
			if(mode.isCheck()){
				mHolder.name.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
				mHolder.name.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				mHolder.name.setBackgroundColor(context.getResources().getColor(R.color.btn_color_blue9));
				mHolder.name.setTextColor(context.getResources().getColor(R.color.general_text04));
			}
		}
		return convertView;
	}

	private class ViewHolder{
		TextView name;
	}
}
