/*
 * Callback with one no-argument method, resetView.
 */
package com.orange.inforetailer.callback;

public interface ResetViewListener {
    void resetView();
}
