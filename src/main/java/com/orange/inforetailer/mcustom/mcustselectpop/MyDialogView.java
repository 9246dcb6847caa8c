/*
 * Brand picker view. It inflates view_mydialog and sorts the brands with PinyinComparator. A
 * letter side bar scrolls the list to the first brand under the touched letter. Tapping a row
 * toggles that BrandInfo's sel flag and records its list position in selSet. Select-all switches
 * between all and none, reset clears everything, and submit sends the names at the selected
 * positions to the OnBrandselectListener. selSet holds positions in the sorted list, so the sort
 * must happen before any selection.
 */
package com.orange.inforetailer.mcustom.mcustselectpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.inforetailer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 主view显示
 */
public class MyDialogView extends LinearLayout implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView citysearch_listview;
	private BrandselAdapter citysearchAdapter;
	/**
	 * Positions of the selected rows in list. It is kept alongside each BrandInfo's sel flag, and
	 * every handler updates both together.
	 */
	private Set<Integer> selSet = new HashSet<Integer>();

	private ArrayList<BrandInfo> list;

	/**
	 * Only the select-all button sets this to true. Selecting every row by hand leaves it false,
	 * so the next press selects all again instead of clearing.
	 */
	private boolean isAll=false;// 全选

	public MyDialogView(Context context, ArrayList<BrandInfo> list) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_mydialog, this);
		this.list = list;
		init();
	}

	private void init() {
		TextView citysearch_dialog = (TextView) findViewById(R.id.citysearch_dialog);
		// Sorts the caller's list in place. It runs before the adapter is built so that row
		// positions match list indexes.
		Collections.sort(list, new PinyinComparator());
		SideBar citysearch_sidebar = (SideBar) findViewById(R.id.citysearch_sidebar);
		citysearch_sidebar.setTextView(citysearch_dialog);
		// The listener reads citysearchAdapter and citysearch_listview, which are assigned below.
		// This works because touches only arrive after init has returned.
		citysearch_sidebar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = citysearchAdapter
								.getPositionForSection(s.charAt(0));
						// -1 means no brand starts with the touched letter, and the list is left
						// where it is.
						if (position != -1) {
							citysearch_listview.setSelection(position);
						}
					}
				});
		citysearch_listview = (ListView) findViewById(R.id.citysearch_listview);
		citysearch_listview.setOnItemClickListener(this);
		citysearchAdapter = new BrandselAdapter(getContext(), list);
		citysearch_listview.setAdapter(citysearchAdapter);

		findViewById(R.id.selall).setOnClickListener(this);
		findViewById(R.id.dialog_reset).setOnClickListener(this);
		findViewById(R.id.dialog_submit).setOnClickListener(this);
	}

	public void setOnBrandselectListener(OnBrandselectListener onBrandselectListener) {
		this.onBrandselectListener = onBrandselectListener;
	}

	private OnBrandselectListener onBrandselectListener;

	public interface OnBrandselectListener {
		public void select(String[] strs);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BrandInfo brandInfo = list.get(position);
		brandInfo.setSel(!brandInfo.isSel());
		if (brandInfo.isSel()) {
			selSet.add(position);
		} else {
			selSet.remove(position);
			// Removing any row means not everything is selected, so the next select-all press
			// selects all rather than clearing.
			isAll = false;
		}
		citysearchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selall:
		// This toggles. With 3 brands, the first press sets all flags and fills selSet with {0, 1,
		// 2}, and the next press clears the flags and empties the set.
		if(isAll){
			isAll=false;
			selSet.clear();
			for (BrandInfo temp : list) {
				temp.setSel(false);
			}
		}else{
			isAll=true;
			selSet.clear();
			for (int i = 0,size=list.size(); i < size; i++) {
				BrandInfo temp = list.get(i);
				temp.setSel(true);
				selSet.add(i);
			}
		}
			citysearchAdapter.notifyDataSetChanged();
			break;
		case R.id.dialog_reset:
			isAll=false;
			selSet.clear();
			for (BrandInfo temp : list) {
				temp.setSel(false);
			}
			citysearchAdapter.notifyDataSetChanged();
			break;
		case R.id.dialog_submit:
			if (onBrandselectListener != null) {
				// The array size equals the number of selected positions, so with nothing selected
				// the listener gets an empty array. Names follow HashSet iteration order, and the
				// code does not sort them.
				String[] strs = new String[selSet.size()];
				int index = 0;
				for (Integer temp : selSet) {
					strs[index] = list.get(temp).getName();
					index++;
				}
				onBrandselectListener.select(strs);
			}
			break;
		default:
			break;
		}
	}

}
