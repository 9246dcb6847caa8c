/*
 * Binds a list of parent items, each holding its own list of child items, to an expandable list
 * where every row shows a name and a check icon. Tapping a child flips that child's flag and then
 * sets the parent's flag to true if any of its children is checked. Tapping a parent sets all of
 * its children to the opposite of the parent's current flag and then flips the parent. Both
 * handlers change the list passed to the constructor in place and call notifyDataSetChanged, so
 * every row is rebuilt from that shared state. Each row is inflated new on every call, and
 * convertView is ignored.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orange.inforetailer.R;
import com.orange.inforetailer.model.NetModel.QuotaListMode.QuotaCDate;
import com.orange.inforetailer.model.NetModel.QuotaListMode.QuotaPDate;

import java.util.List;

/**
 * 重点品项适配器
 */
public class FocusedStandardAdapter extends BaseExpandableListAdapter{
	
	private Context parentContext;
	/**
	 * The caller's list reference is kept as is, so check changes made here are visible to whoever
	 * passed it in.
	 */
	private List<QuotaPDate> details;
	private RequestQueue mQueue;

	public FocusedStandardAdapter(Context context, List<QuotaPDate> details) {
		parentContext = context;
		this.details = details;
	}
	
	//获得某个父项的某个子项
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return details.get(groupPosition).quotaCs.get(childPosition);
	}

	//获得子项的id
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the index inside its group, so a child id is only unique within one group.
		return childPosition;
	}

	//获得子项显示的view
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v =View.inflate(parentContext, R.layout.item_industry_child, null);
		ImageView img_icon = (ImageView) v.findViewById(R.id.img_icon);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		ImageView img_check = (ImageView) v.findViewById(R.id.img_check);
		// The item read here is the same object the click handler later flips, so the handler's
		// toggle always starts from the current stored flag.
		final QuotaCDate item = details.get(groupPosition).quotaCs.get(childPosition);
		if (item != null) {
			tv_name.setText(" "+item.quota_c_name);
			// The check icon is chosen from the stored flag each time the row is rebuilt, so it
			// reflects the last notifyDataSetChanged.
			img_check.setImageResource(item.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
			img_check.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
			    	// This flips the child in place, because item is the same object as the list
			    	// entry.
			    	details.get(groupPosition).quotaCs.get(childPosition).setCheck(!item.isCheck());
			    	// The parent flag becomes "any child checked". For example, children [false,
			    	// false, true] give a checked parent, and unchecking the third child makes
			    	// every child false, so the parent is cleared.
			    	boolean need_check = false;
			    	for (int i = 0; i < details.get(groupPosition).quotaCs.size(); i++) {
			    		if (details.get(groupPosition).quotaCs.get(i).isCheck()) {
			    			need_check = true;
						}
					}
		    		details.get(groupPosition).setCheck(need_check);
					notifyDataSetChanged();
				}
			});
		}
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return details.get(groupPosition).quotaCs.size();
	}

	//如果父项为某个对象，则返回某个对象是哪个对象
	@Override
	public Object getGroup(int groupPosition) {
		return details.get(groupPosition);
	}

	//标识有多少个父项分组
	@Override
	public int getGroupCount() {
		return details.size();
	}
	 
	//获得父项的id
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	//获得所需显示的父项分组view
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v =View.inflate(parentContext, R.layout.item_industry_group, null);
		ImageView img_icon = (ImageView) v.findViewById(R.id.img_icon);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		ImageView img_check = (ImageView) v.findViewById(R.id.img_check);
		final QuotaPDate item = details.get(groupPosition);
		if (item != null) {
			tv_name.setText(" "+item.quota_p_name);
			img_check.setImageResource(item.isCheck() ? R.mipmap.fr_muts : R.mipmap.fr_mut);
			img_check.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Children are set from the parent's old flag before the parent is flipped on
					// the next step. If the parent were flipped first, the children would end
					// opposite to it. For example, an unchecked parent with three children ends
					// with all three checked and the parent checked.
					for (int i = 0; i < item.quotaCs.size(); i++) {
						details.get(groupPosition).quotaCs.get(i).setCheck(!item.isCheck());
					}
			    	details.get(groupPosition).setCheck(!item.isCheck());
					notifyDataSetChanged();
				}
			});
		}
		return v;
	}

	//Indicates whether the child and group IDs are stable across changes to the underlying data
	@Override
	public boolean hasStableIds() {
		return true;
	}

	//Whether the child at the specified position is selectable
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
