/*
 * Callbacks for a paged list screen: whether any data exists, whether more pages remain, typed
 * data with extras, an appeal result, timeout and no network.
 */
package com.orange.inforetailer.pview.report;

import com.orange.inforetailer.pview.base.BaseView;

public interface SingleShopReportView<T> extends BaseView {
    void hasDate(boolean has);

    void timeOut();

    void noNet();

    void notifyData(T t, Object... val);

    void hasMore(boolean hasMore);

    void apprealSuccess();
}
