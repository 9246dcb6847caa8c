/*
 * Callbacks for a confirm screen: added to cart, data loaded, timeout, no network and close.
 */
package com.orange.inforetailer.pview.shop;

import com.orange.inforetailer.pview.base.BaseView;

public interface MakeSureProductPageView extends BaseView {
    void timeOut();

    void noNet();

    void add2cart();

    void getDatas();

    void close();
}
