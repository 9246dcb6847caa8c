/*
 * Shows a raw list of entries as checkbox rows with a price, laid out from item_commodity_setting.
 * getView handles row reuse and delegates to bind, which subclasses override to read another entry
 * type; bind pulls out check state, name and price and passes them to the shared static show. This
 * class's bind casts each entry to TaskInfoMode.Quota2, so the list must hold only that type or
 * binding throws ClassCastException.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.model.NetModel.shop.TaskInfoMode;

import java.util.List;

/**
 * 调研设置（指标，可多选）：每行一个指标和它的价格。
 * 勾选状态存放在 mode.check 中，点击整行由调用方的 setOnItemClickListener 切换后 notifyDataSetChanged。
 */
public class SelectCommoditySettingAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Protected and raw so subclasses can read entries of their own type in their bind.
	 */
	protected List datas;
	private LayoutInflater layoutInflater;

	/**
	 * gone is stored as canSelect. The list is kept by reference.
	 */
	public SelectCommoditySettingAdapter(Context context, List arrays, boolean gone){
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
			convertView=layoutInflater.inflate(R.layout.item_commodity_setting,parent,false);
			mHolder = new ViewHolder();
			mHolder.checkBox=(CheckBox)convertView.findViewById(R.id.cb_check);
			mHolder.price=(TextView)convertView.findViewById(R.id.tv_price);
			convertView.setTag(mHolder);
		}
		else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		// Set from the model on every bind so a recycled row does not keep another row's check
		// state.
		bind(mHolder.checkBox, mHolder.price, position);
		return convertView;
	}

	/** Shows row position's name, check state and price. */
	protected void bind(CheckBox checkBox, TextView price, int position) {
		TaskInfoMode.Quota2 mode = (TaskInfoMode.Quota2) datas.get(position);
		if (mode != null) {
			show(checkBox, price, mode.check, mode.name, mode.price);
		}
	}

	/**
	 * Writes check state, name and price onto a row; a null or empty cost leaves the price blank,
	 * and a cost of "12.5" shows as "￥12.5".
	 */
	protected static void show(CheckBox checkBox, TextView price, boolean check, String name, String cost) {
		checkBox.setChecked(check);
		checkBox.setText(name);
		price.setText(TextUtils.isEmpty(cost) ? "" : "￥" + cost);
	}

	private class ViewHolder{
		CheckBox checkBox;
		TextView price;
	}
}
