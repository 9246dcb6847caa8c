/*
 * Callback with one no-argument method, batchComplete; the caller decides when to invoke it.
 */
package com.orange.inforetailer.callback;

public interface BatchCompleteListener {
    public void batchComplete();
}
