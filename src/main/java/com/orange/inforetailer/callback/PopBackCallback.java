/*
 * Callback with one no-argument method, sure.
 */
package com.orange.inforetailer.callback;

public interface PopBackCallback {
    void sure();
}
