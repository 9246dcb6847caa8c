/*
 * Callbacks for an intro screen: data as string values, timeout, no network and close.
 */
package com.orange.inforetailer.pview.shop;

import com.orange.inforetailer.pview.base.BaseView;

public interface ServiceProviderIntroPageView extends BaseView {
    void timeOut();

    void noNet();

    void getDatas(String... val);

    void close();
}
