/*
 * Lists payable items awaiting processing (StoreReportMxDate). Each row shows the item's name and
 * points, its first appeal time and member, a check icon and three action buttons. setSelectAll
 * switches rows into selection mode: check icons appear, every item's check flag is set, and the
 * three buttons do nothing. Tapping the name opens PaidWaitingProcessDetails with the item passed
 * as a Serializable extra. Button taps are forwarded by position to PaidWatingListener. Check taps
 * update both datas and the static AdjustCardFragment.datasTemp at the same index, so the two
 * lists must line up by position.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.report.PaidReport.PaidWaitingProcessDetails;
import com.orange.inforetailer.fragment.AdjustCardFragment;
import com.orange.inforetailer.model.NetModel.StoreReportMode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.DebugLog;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 应付待处理：adapter
 */
public class PaidWaitingProcessAdapter extends BaseAdapter {
	/**
	 * May stay null; button taps are then ignored.
	 */
	private PaidWatingListener paidWatingListener;
	public void setPaidWatingListener(PaidWatingListener paidWatingListener) {
		this.paidWatingListener = paidWatingListener;
	}

	public interface PaidWatingListener{
		public void onThird(int position);
		public void onSupplement(int position);//补充材料
		public void onTurnDown(int position);
	};

	private Context context;
	private LayoutInflater layoutInflater;
	private List<StoreReportMode.StoreReportMxDate> datas;

	private RequestQueue mQueue;
	private PicAdapterObserver observer = new PicAdapterObserver();
	/**
	 * Also serves as the selection-mode flag, controlling icon visibility and whether the buttons
	 * act.
	 */
	private boolean isSelectAll = false;

	public PaidWaitingProcessAdapter(Context context, List items, RequestQueue mQueue) {
		this.context = context;
		this.datas = items;
		this.mQueue = mQueue;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Sets every item to the same check value, selecting all or clearing all, and redraws.
	 */
	public void setSelectAll(boolean isSelectAll) {
		this.isSelectAll = isSelectAll;
		for (int i = 0; i < datas.size(); i++) {
			datas.get(i).setCheck(isSelectAll);
		}
		notifyDataSetChanged();
	}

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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_paid_waiting_process, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.third = (Button) convertView.findViewById(R.id.btn_third);
			holder.supplement = (Button) convertView.findViewById(R.id.btn_supplement);
			holder.tdown = (Button) convertView.findViewById(R.id.btn_tdown);
			holder.check = (ImageView) convertView.findViewById(R.id.img_check);
			holder.name.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StoreReportMode.StoreReportMxDate info = datas.get(position);
		if (info != null) {
			// The check icon is visible only in selection mode.
			if (isSelectAll) {
				holder.check.setVisibility(View.VISIBLE);
			} else {
				holder.check.setVisibility(View.GONE);
			}
			holder.name.setText(info.check_name + "\n" + info.points_against);
			// Only the first appeal is shown; with none, the text is cleared so a recycled row
			// keeps no old value.
			if (info.appealdates != null && info.appealdates.size() != 0) {
				holder.time.setText(info.appealdates.get(0).appeal_time + "\t" + info.appealdates.get(0).appeal_member_name);

			} else {
				holder.time.setText("");
			}
			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PaidWaitingProcessDetails.class);
					Bundle bundle = new Bundle();
					// The cast throws ClassCastException unless the item's class implements
					// Serializable.
					bundle.putSerializable("info", (Serializable) datas.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

			holder.check.setImageResource(info.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the flag in both lists; datasTemp must have an entry at this
					// position, or get throws.
					if (!info.isCheck()) {
						DebugLog.e("tag", "check");
						AdjustCardFragment.datasTemp.get(position).setCheck(true);
						datas.get(position).setCheck(true);
					} else {
						DebugLog.e("tag", "uncheck");
						AdjustCardFragment.datasTemp.get(position).setCheck(false);
						datas.get(position).setCheck(false);
					}

					notifyDataSetChanged();
				}
			});

			holder.third.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each action runs only outside selection mode and only when a listener is
					// set.
					if (!isSelectAll && paidWatingListener != null) {
						paidWatingListener.onThird(position);
					}
				}
			});

			holder.supplement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSelectAll && paidWatingListener != null) {
						paidWatingListener.onSupplement(position);
					}
				}
			});

			holder.tdown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSelectAll && paidWatingListener != null) {
						paidWatingListener.onTurnDown(position);
					}
				}
			});
		}

		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView time;
		Button third;
		Button supplement;
		Button tdown;
		
		ImageView check;
	}
}
