/*
 * Callback that receives one Baidu BDLocation through onLocation.
 */
package com.orange.inforetailer.callback;

import com.baidu.location.BDLocation;

public interface OnLocationCallback {
    void onLocation(BDLocation location);
}
