/*
 * Callbacks for a paged material list screen with data and more-pages flags, plus a success signal
 * that carries the task id as a long.
 */
package com.orange.inforetailer.pview.report.issue;

import com.orange.inforetailer.pview.base.BaseView;

public interface AddMateriaView<T> extends BaseView {
    void timeOut();

    void noNet();

    void success(long taskId);

    void notifyData(T t, Object... val);

    void hasDate(boolean hasDate);

    void hasMore(boolean hasMore);
}
