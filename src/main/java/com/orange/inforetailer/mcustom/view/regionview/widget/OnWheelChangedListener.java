package com.orange.inforetailer.mcustom.view.regionview.widget;

/**
 * Wheel changed listener interface
 */
public interface OnWheelChangedListener {
	/**
	 * Gets the wheel plus its previous and new current item values.
	 */
	void onChanged(WheelView wheel,int oldValue,int newValue);
	
}
