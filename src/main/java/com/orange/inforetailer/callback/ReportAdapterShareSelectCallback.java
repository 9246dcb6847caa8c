/*
 * Callback whose selected method receives a position and an int type.
 */
package com.orange.inforetailer.callback;

public interface ReportAdapterShareSelectCallback {
    void selected(int pos, int type);
}
