/*
 * Callback with a single no-argument method, submitComplete.
 */
package com.orange.inforetailer.callback;

public interface CompleteSubmitCallback {
    void submitComplete();
}
