/*
 * Callbacks for a paged list screen: typed data with extras, separate no-data and has-data flags,
 * more pages, a collect result, timeout and no network.
 */
package com.orange.inforetailer.pview.report.issue;

import com.orange.inforetailer.pview.base.BaseView;

public interface IssueView<T> extends BaseView {
    void timeOut();

    void noNet();

    void notifyData(T t, Object... val);

    void noData(boolean no);

    void hasDate(boolean hasDate);

    void hasMore(boolean hasMore);

    void collectResultShow();
}
