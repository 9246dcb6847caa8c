/*
 * Callback whose needReflash method receives one boolean flag.
 */
package com.orange.inforetailer.callback;

public interface SingleShopOnClickListener {

    void needReflash(boolean needReflash);
}
