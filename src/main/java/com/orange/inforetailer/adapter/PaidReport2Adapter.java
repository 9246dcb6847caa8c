/*
 * Shows store reports as rows with the store name, store code and a status label. The label and
 * its colour come from exam_status: 1 shows 待处理 in the red colour, any other non-null value shows
 * 查看 in btn_color_blue_13, and null clears the text. The list is kept by reference and read on
 * every bind.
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
import com.orange.inforetailer.model.NetModel.StoreReportListMode;

import java.util.List;

/**
 * 报备列表：每行一家店铺，显示店铺名称、店铺编号和处理状态。
 * 点击整行由调用方的 setOnItemClickListener 处理。
 */
public class PaidReport2Adapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<StoreReportListMode.StoreReportDate2> datas;
	/**
	 * Stored from the constructor; none of the methods here read it.
	 */
	private RequestQueue mQueue;

	/**
	 * The list is kept by reference; the presenter fills it and the screen calls
	 * notifyDataSetChanged.
	 */
	public PaidReport2Adapter(Context context, List items, RequestQueue mQueue) {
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
			convertView = layoutInflater.inflate(R.layout.item_paid_report2, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.code = (TextView) convertView.findViewById(R.id.tv_code);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreReportListMode.StoreReportDate2 info = datas.get(position);
		if (info != null) {
			// A null name or code is shown as empty text, so a recycled row does not keep the
			// previous store's values.
			holder.name.setText(info.storeName == null ? "" : info.storeName);
			holder.code.setText(info.storeCode == null ? "" : info.storeCode);
			// The same codes as the screen's filter: 1 is 待处理, any other status is 查看.
			if (info.exam_status == null) {
				holder.status.setText("");
			} else if (info.exam_status == 1) {
				holder.status.setText("待处理");
				// The colour is set in both branches because a recycled row keeps whatever colour
				// its previous status gave it.
				holder.status.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				holder.status.setText("查看");
				holder.status.setTextColor(context.getResources().getColor(R.color.btn_color_blue_13));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView code;
		TextView status;
	}
}
