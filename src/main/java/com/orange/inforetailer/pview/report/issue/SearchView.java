/*
 * Callbacks for a paged search screen: typed data with extras, no-data, has-data and more-pages
 * flags, timeout, no network and close.
 */
package com.orange.inforetailer.pview.report.issue;

import com.orange.inforetailer.pview.base.BaseView;

public interface SearchView<T> extends BaseView {
    void timeOut();

    void noNet();

    void notifyData(T t, Object... val);

    void noData(boolean no);

    void hasDate(boolean hasDate);

    void hasMore(boolean hasMore);

    void close();
}
