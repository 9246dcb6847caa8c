package com.orange.inforetailer.mcustom.view.regionview.widget;

/**
 * Wheel clicked listener interface
 */
public interface OnWheelClickedListener {
	
	/**
	 * Call when item is clicked item is clicked
	 * @param wheel The wheel view
	 * @param itemIndex The index of clicked item
	 */
	void onItemClicked(WheelView wheel,int itemIndex);
	
}
