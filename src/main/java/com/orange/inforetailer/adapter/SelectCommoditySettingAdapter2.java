/*
 * Same checkbox-and-price rows as SelectCommoditySettingAdapter, with bind reading
 * TaskInfoMode.CityLevel2 entries, so the list must hold only that type.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orange.inforetailer.model.NetModel.shop.TaskInfoMode;

import java.util.List;

/**
 * 执行城市（城市级别，可多选）：每行一个城市级别和它的价格。
 * 勾选状态存放在 mode.check 中，点击整行由调用方的 setOnItemClickListener 切换后 notifyDataSetChanged。
 */
public class SelectCommoditySettingAdapter2 extends SelectCommoditySettingAdapter {

	public SelectCommoditySettingAdapter2(Context context, List arrays, boolean gone) {
		super(context, arrays, gone);
	}

	/**
	 * Inflation, holder and show come from the parent; only the entry cast differs.
	 */
	@Override
	protected void bind(CheckBox checkBox, TextView price, int position) {
		TaskInfoMode.CityLevel2 mode = (TaskInfoMode.CityLevel2) datas.get(position);
		if (mode != null) {
			show(checkBox, price, mode.check, mode.name, mode.price);
		}
	}
}
