/*
 * Two callbacks: resetView with no arguments, and result with a String id.
 */
package com.orange.inforetailer.callback;

public interface RegionSelectCallback {
    void resetView();

    void result(String id);
}
