/*
 * Callbacks notified when a wheel view starts and finishes scrolling.
 */
package com.orange.inforetailer.mcustom.view.regionview.widget;

/**
 * Wheel scrolled listener interface
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
	
}
