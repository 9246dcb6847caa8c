/*
 * Callbacks for a details screen limited to timeout, no network and close.
 */
package com.orange.inforetailer.pview.shop;

import com.orange.inforetailer.pview.base.BaseView;

public interface CommodityDetailsPageView extends BaseView {
    void timeOut();

    void noNet();

    void close();
}
