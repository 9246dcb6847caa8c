/*
 * Callbacks for the main shop screen: search, sales and price sorting, provider and report data
 * loading, has-data, more-pages and no-data flags, the cart count, timeout, no network and close.
 */
package com.orange.inforetailer.pview.shop;

import com.orange.inforetailer.pview.base.BaseView;

public interface ShopMainView extends BaseView {
    void timeOut();

    void noNet();

    void productSearch();

    void salesSort();

    void priceSort();

    void getServiceProviderDatas();

    void getReportDatas();

    void hasDate(boolean has);

    void hasMore(boolean hasMore);

    void close();

    void noData(boolean no);

    void getShopCartCount(int count);
}
