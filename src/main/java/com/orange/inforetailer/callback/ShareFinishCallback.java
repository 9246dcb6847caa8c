/*
 * Callback that receives an int error code and a String type.
 */
package com.orange.inforetailer.callback;

public interface ShareFinishCallback {
    void onShareFinish(int errorCode, String type);
}
