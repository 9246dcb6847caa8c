/*
 * Discussion list view; notifyData passes type T data with extra arguments, noData, hasMore and
 * hasDate take flags, plus close, timeout, no-network.
 */
package com.orange.inforetailer.pview.me;

import com.orange.inforetailer.pview.base.BaseView;

public interface MyDiscussView<T> extends BaseView {
	public void close();
    public void timeOut();
    public void noNet();
	public void noData(boolean isNotEmpty);
	public void notifyData(T t, Object... parms);

	public void hasMore( boolean isOver);
	public void hasDate( boolean isOver);

}
