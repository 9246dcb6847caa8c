package com.orange.inforetailer.mcustom.view.wheelview;

/**
 * Wheel changed listener interface
 */
public interface OnWheelChangedListener {
	/**
	*Callback method to be invoked when current item changed
	* @param wheel wheel view
	* @param oldValue old value
	* @param newValue new value
	  */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
