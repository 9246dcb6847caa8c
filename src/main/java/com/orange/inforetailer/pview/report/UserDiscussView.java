/*
 * Callbacks for a paged discussion list: data presence, more pages, typed data with optional
 * extras, a praise result, timeout, no network and close.
 */
package com.orange.inforetailer.pview.report;

import com.orange.inforetailer.pview.base.BaseView;

public interface UserDiscussView<T> extends BaseView {
    void timeOut();

    void noNet();

    void hasDate(boolean hasDate);

    void notifyData(T t, Object... val);

    void hasMore(boolean hasMore);

    void close();

    void praiseResult();
}
