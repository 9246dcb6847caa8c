/*
 * Callbacks for a goods screen: data as string values, the cart item count as an int, timeout, no
 * network and close.
 */
package com.orange.inforetailer.pview.shop;

import com.orange.inforetailer.pview.base.BaseView;

public interface CommodityPageView extends BaseView {
    void timeOut();

    void noNet();

    void getDatas(String... val);

    void close();

    void getShopCartCount(int count);
}
