/*
 * Two callbacks: sure takes nothing, and selectedNum takes an int position.
 */
package com.orange.inforetailer.callback;

public interface MakeSureSubscriptionCallback {
    void sure();
    void selectedNum(int pos);
}
