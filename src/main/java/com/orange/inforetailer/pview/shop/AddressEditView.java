/*
 * Callbacks for an address edit screen: data loaded, address added, timeout, no network and close.
 */
package com.orange.inforetailer.pview.shop;

import com.orange.inforetailer.pview.base.BaseView;

public interface AddressEditView extends BaseView {
    void timeOut();

    void noNet();

    void close();

    void add();

    void getData();
}
