/*
 * Callback that passes one int position to collectSelected.
 */
package com.orange.inforetailer.callback;

public interface CollectSelectedCallback {
    void collectSelected(int pos);
}
