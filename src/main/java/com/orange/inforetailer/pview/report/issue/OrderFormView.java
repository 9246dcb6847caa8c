/*
 * Callbacks for an order screen; a successful submit passes back the order id as a string.
 */
package com.orange.inforetailer.pview.report.issue;

import com.orange.inforetailer.pview.base.BaseView;

public interface OrderFormView extends BaseView {
    void timeOut();

    void noNet();

    void submit(String orderid);

    void close();
}
