/*
 * Callbacks for a waiting screen: timeout, no network, typed data with optional extras, an
 * update-finished signal and close.
 */
package com.orange.inforetailer.pview.report;

import com.orange.inforetailer.pview.base.BaseView;

public interface PaidWaitingProcessView<T> extends BaseView {
    void timeOut();

    void noNet();

    void updataComplete();

    void close();

    void notifyData(T t, Object... val);
}
