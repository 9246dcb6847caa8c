/*
 * Order list view; notifyData passes type T data with extra arguments, hasMore and hasDate take
 * flags, plus timeout and no-network.
 */
package com.orange.inforetailer.pview.me;

import com.orange.inforetailer.pview.base.BaseView;

public interface MyOrderView<T> extends BaseView {

    public void hasMore( boolean isOver);
    public void hasDate( boolean isOver);
    public void notifyData(T data, Object... parm);

	public void timeOut();
    public void noNet();

}
