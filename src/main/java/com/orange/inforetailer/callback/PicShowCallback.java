/*
 * Callback whose one method, deletePic, receives an int position.
 */
package com.orange.inforetailer.callback;

public interface PicShowCallback {

    void deletePic(int position);
}
