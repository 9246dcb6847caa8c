/*
 * Shows BrandInfo rows from item_brand_select in list order, with a letter header above the first
 * row of each initial and a check image for the selection flag. Sections are the first character
 * of sortLetters as an int, or '#' when it is null or empty; getPositionForSection scans from the
 * top for the first row whose upper-cased initial equals that section. Headers fall in the right
 * places only when rows with the same initial are adjacent, as after sorting with
 * PinyinComparator.
 */
package com.orange.inforetailer.mcustom.mcustselectpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.orange.inforetailer.R;

import java.util.List;

/**
 * 品牌多选列表：每个字母的第一项上方显示该字母，右侧勾表示选中。
 * 按 sortLetters 首字符分段，供 SideBar 跳转。
 */
public class BrandselAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<BrandInfo> list;

	public BrandselAdapter(Context context, List<BrandInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_select, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.tv_brand_catalog);
			holder.name = (TextView) convertView.findViewById(R.id.tv_brand_name);
			holder.check = (ImageView) convertView.findViewById(R.id.img_brand_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example for the header test below: sortLetters A, A, B give sections 65, 65, 66; row 1
		// maps back to row 0, so only rows 0 and 2 show a header. Rows with null or empty
		// sortLetters never show one, since no search can return a row that lacks an initial.
		BrandInfo info = list.get(position);
		// 该字母第一次出现的位置显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(info.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(info.getName());
		holder.check.setImageResource(info.isSel() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 首字母为 section 的第一项的位置，没有则为 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan run for every bound row, so binding cost grows with list length.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr != null && sortStr.length() > 0 && sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String sortStr = list.get(position).getSortLetters();
		return sortStr == null || sortStr.length() == 0 ? '#' : sortStr.charAt(0);
	}

	private class ViewHolder {
		TextView catalog;
		TextView name;
		ImageView check;
	}
}
