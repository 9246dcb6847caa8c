/*
 * Callbacks a screen receives for a verification and authentication step, plus timeout, no-network
 * and close outcomes.
 */
package com.orange.inforetailer.pview.report;

import com.orange.inforetailer.pview.base.BaseView;

public interface PaidReportView extends BaseView {
    void verificationFail();

    void close();

    void timeOut();

    void noNet();

    void authen();

    void authenFail();
}
