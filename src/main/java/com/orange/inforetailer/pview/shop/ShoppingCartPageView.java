/*
 * Callbacks for a cart screen: data loaded, timeout, no network and close.
 */
package com.orange.inforetailer.pview.shop;

import com.orange.inforetailer.pview.base.BaseView;

public interface ShoppingCartPageView extends BaseView {
    void timeOut();

    void noNet();

    void getDatas();

    void close();
}
