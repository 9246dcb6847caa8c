/*
 * Shows processed store reports one row each: the check item and its point in one text, and the
 * first appeal's time and member in another. It only binds data. The list, which the caller clears
 * and refills, is read directly on every getView.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.model.NetModel.StoreReportMode;

import java.util.List;

/**
 * 已处理的报备（已转品牌商、已驳回、品牌商回复）：每行显示检查项、报备时间和报备人。
 * 只做展示，点击整行由调用方的 setOnItemClickListener 打开详情。
 */
public class PaidOthersProcessAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<StoreReportMode.StoreReportMxDate> datas;
	/**
	 * Stored from the constructor; none of the methods here read it.
	 */
	private RequestQueue mQueue;

	/**
	 * The list is kept by reference; the fragment clears and refills it and then calls
	 * notifyDataSetChanged.
	 */
	public PaidOthersProcessAdapter(Context context, List items, RequestQueue mQueue) {
		this.context = context;
		this.datas = items;
		this.mQueue = mQueue;
		layoutInflater = LayoutInflater.from(context);
	}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_paid_others_process, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreReportMode.StoreReportMxDate info = datas.get(position);
		if (info != null) {
			// The newline puts points_against on a second line, so "A\nB" shows A above B.
			holder.name.setText(info.check_name + "\n" + info.points_against);
			// Same as the pending tab: the first appeal's time and member name, separated by a tab.
			if (info.appealdates != null && info.appealdates.size() != 0) {
				holder.time.setText(info.appealdates.get(0).appeal_time + "\t" + info.appealdates.get(0).appeal_member_name);
			} else {
				// Cleared explicitly so a recycled row does not keep the previous report's appeal
				// line when this report has no appeals.
				holder.time.setText("");
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView time;
	}
}
