/*
 * Two callbacks: resetView with no arguments, and onResult with a name and a long id.
 */
package com.orange.inforetailer.callback;

public interface SelectShopCallback {
    void resetView();

    void onResult(String name, long id);
}
