/*
 * Callback that hands one String to onDiscuss.
 */
package com.orange.inforetailer.callback;

public interface DiscussCallback {
    void onDiscuss(String dis);
}
