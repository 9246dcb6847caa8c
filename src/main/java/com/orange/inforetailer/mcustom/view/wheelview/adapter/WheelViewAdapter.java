package com.orange.inforetailer.mcustom.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	// Common methods
	/** 
	 * Returns items count
	 * @return the items count
	 */
	public int getItemsCount();
	/** 
	 * Returns view by item
	 * @param index the item index
	 * @param convertView a cached view
	 * @param parent the wheel view parent
	 * @return The wheel view
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	/** 
	 * Returns empty view
	 * @param convertView a cached view
	 * @param parent the wheel view parent
	 * @return The wheel view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	// Data set observe and unobserve methods

    /**
    * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);
    /**
    * Unregister an observer that has previously been registered with this adapter via
    * {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

}
