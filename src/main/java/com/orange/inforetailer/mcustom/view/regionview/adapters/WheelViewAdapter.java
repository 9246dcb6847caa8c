package com.orange.inforetailer.mcustom.view.regionview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	// Wheel item count
	public int getItemsCount();
	// Wheel view item
	public View getItem(int index, View convertView, ViewGroup parent);
	// Wheel view empty item
	public View getEmptyItem(View convertView, ViewGroup parent);
	// Wheel view item register dataset observer
	public void registerDataSetObserver(DataSetObserver observer);
	// Wheel view item unregister dataset observer
	public void unregisterDataSetObserver(DataSetObserver observer);
	
}
