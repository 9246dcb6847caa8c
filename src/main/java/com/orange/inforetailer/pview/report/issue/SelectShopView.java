/*
 * Callbacks for a paged shop selection screen: typed data with extras, data and more-pages flags,
 * a success signal and a shop refresh signal.
 */
package com.orange.inforetailer.pview.report.issue;

import com.orange.inforetailer.pview.base.BaseView;

public interface SelectShopView<T> extends BaseView {
    void timeOut();

    void noNet();

    void notifyData(T t, Object... val);

    void hasDate(boolean hasDate);

    void hasMore(boolean hasMore);

    void success();

    void notifyDataShop();
}
