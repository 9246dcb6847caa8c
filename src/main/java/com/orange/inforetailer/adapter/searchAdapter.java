/*
 * Shows a list of search words as text cells from item_search_history. Each bind gives the cell's
 * text a fresh click listener holding that row's word; a tap writes the word into the search box,
 * moves the cursor to its end and then passes the word to the listener set with
 * setSearchAdapterOnClickListener. Either the box or the listener may be null, and its step is
 * then skipped.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.inforetailer.R;

import java.util.List;

/**
 * 搜索历史：每格一条搜索词。点击后把搜索词填进搜索框，再交给 SearchAdapterOnClickListener 去搜索。
 */
public class searchAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<String> datas;
	/**
	 * The search box the tapped word is written into, so that paging and refresh, which read the
	 * box, go on with the same word.
	 */
	private EditText editText;
	private SearchAdapterOnClickListener searchAdapterOnClickListener;

	public interface SearchAdapterOnClickListener {
		public void searchOnClick(String content);
	}

	/**
	 * The field is read at tap time, so it may be set after the adapter is attached.
	 */
	public void setSearchAdapterOnClickListener(SearchAdapterOnClickListener searchAdapterOnClickListener) {
		this.searchAdapterOnClickListener = searchAdapterOnClickListener;
	}

	/**
	 * The history list is kept by reference.
	 */
	public searchAdapter(Context context, List<String> items, EditText editText) {
		this.context = context;
		this.datas = items;
		this.editText = editText;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_search_history, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String content = datas.get(position);
		holder.text.setText(content);
		// Replaced on every bind, so a recycled cell always searches for the word it currently
		// shows.
		holder.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText != null) {
					// The box is filled before the callback, so code that reads the box during the
					// search sees the new word.
					editText.setText(content);
					editText.setSelection(editText.getText().length());
				}
				if (searchAdapterOnClickListener != null) {
					searchAdapterOnClickListener.searchOnClick(content);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView text;
	}
}
