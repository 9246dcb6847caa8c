/*
 * Callbacks for an order list screen: data loaded, a no-data flag, cancel finished, timeout, no
 * network and close.
 */
package com.orange.inforetailer.pview.shop;

import com.orange.inforetailer.pview.base.BaseView;

public interface OrderFragmentView extends BaseView {
    void timeOut();

    void noNet();

    void getDatas();

    void close();

    void noDatas(boolean no);

    void cancelFinish();
}
