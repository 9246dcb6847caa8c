/*
 * Its single method, remove, receives the int position of the item.
 */
package com.orange.inforetailer.callback;

/**
 * 移出item的回调
 */
public interface RemoveItemCallback {
    void remove(int position);
}
