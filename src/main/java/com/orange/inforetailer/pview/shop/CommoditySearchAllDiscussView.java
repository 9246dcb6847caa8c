/*
 * Callbacks for a paged discussion screen: data loaded, has-data, more-pages and no-data flags,
 * plus timeout, no network and close.
 */
package com.orange.inforetailer.pview.shop;

import com.orange.inforetailer.pview.base.BaseView;

public interface CommoditySearchAllDiscussView extends BaseView {
    void timeOut();

    void noNet();

    void getDatas();

    void close();

    void hasDate(boolean has);

    void hasMore(boolean hasMore);

    void noData(boolean no);
}
