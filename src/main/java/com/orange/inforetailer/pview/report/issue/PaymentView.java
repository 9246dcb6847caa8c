/*
 * Callbacks for a payment screen: timeout, no network, submission done and close.
 */
package com.orange.inforetailer.pview.report.issue;

import com.orange.inforetailer.pview.base.BaseView;

public interface PaymentView extends BaseView {
    void timeOut();

    void noNet();

    void submit();

    void close();
}
