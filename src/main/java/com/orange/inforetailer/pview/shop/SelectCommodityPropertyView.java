/*
 * Callbacks for a property selection screen: data loaded, timeout, no network and close.
 */
package com.orange.inforetailer.pview.shop;

import com.orange.inforetailer.pview.base.BaseView;

public interface SelectCommodityPropertyView extends BaseView {
    void timeOut();

    void noNet();

    void getDatas();

    void close();
}
