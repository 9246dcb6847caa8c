/*
 * Callback whose adapterNotify method receives two int positions, pos and pos2.
 */
package com.orange.inforetailer.callback;

public interface ProductOptionAdapterCallback {
    void adapterNotify(int pos, int pos2);
}
