package com.orange.inforetailer.mcustom.view.regionview.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */

public interface WheelViewAdapter {
	/**
	 * Item count
	 * @return The items count
	 */
	public int getItemsCount();
	/**
	 * Returns view by item
	 * @param index the item index
	 * @param cachedView a cached wheel view
	 * @param parent the wheel view parent
	 * @return The wheel view
	 */
	public View getItem(int index, View cachedView, ViewGroup parent, int isLast);
	/**
	 * Returns empty view
	 * @param cachedView a cached wheel view
	 * @param parent the wheel view parent
	 * @return The wheel view
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * Registers wheel view adapter dataset observer
	 * @param observer the dataset observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * UnRegister wheel view adapter dataset observer
	 * @param observer the dataset observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

}
