/*
 * Shop list view; notifyData passes type T data with extra arguments, hasMore and hasDate take
 * flags, plus close, timeout, no-network.
 */
package com.orange.inforetailer.pview.main_before.register;

import com.orange.inforetailer.pview.base.BaseView;

public interface FocusedShopView<T> extends BaseView {

    public void close();

    public void timeOut();

    public void noNet();
    public void notifyData(T data,Object... parm);

    public void hasMore( boolean isOver);
    public void hasDate(boolean isOver);

}
