package com.orange.inforetailer.mcustom.view.wheelview;

/**
* Wheel clicked listener interface
*/
public interface OnWheelClickedListener {
    /**
    * Callback method to be invoked when current item clicked
    * @param wheel the wheel view
    * @param itemIndex the item index
      */
    void onItemClicked(WheelView wheel, int itemIndex) ;
}
