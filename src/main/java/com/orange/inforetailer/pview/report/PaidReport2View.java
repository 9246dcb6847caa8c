/*
 * Callbacks for a paged list screen: timeout, no network, typed data plus optional extra values, a
 * more-pages flag, and close.
 */
package com.orange.inforetailer.pview.report;

import com.orange.inforetailer.pview.base.BaseView;

public interface PaidReport2View<T> extends BaseView {
    void timeOut();

    void noNet();

    void notifyData(T t, Object... val);

    void hasMore(boolean hasMore);

    void close();
}
