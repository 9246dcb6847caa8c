/*
 * Callbacks for an address list screen: data loaded, deletion finished, timeout, no network and
 * close.
 */
package com.orange.inforetailer.pview.shop;

import com.orange.inforetailer.pview.base.BaseView;

public interface AddressView extends BaseView {
    void timeOut();

    void noNet();

    void getDatas();

    void close();

    void deleteComplete();
}
