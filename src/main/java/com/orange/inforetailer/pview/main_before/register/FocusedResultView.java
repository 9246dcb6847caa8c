/*
 * Result view adding login, close, timeout, no network and notifyData with type T data.
 */
package com.orange.inforetailer.pview.main_before.register;

import com.orange.inforetailer.pview.base.BaseView;

public interface FocusedResultView<T> extends BaseView {
	public void login();
	public void close();
    public void timeOut();
    public void noNet();

	public void notifyData(T data, Object... parm);

}
