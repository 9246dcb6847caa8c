/*
 * Area selection view; notifyData passes data of type T with optional extra arguments, alongside
 * getMyArea, close, timeout and no-network.
 */
package com.orange.inforetailer.pview.main_before.register;

import com.orange.inforetailer.pview.base.BaseView;

public interface FocusedAreaView<T> extends BaseView {
	public void close();
    public void timeOut();
    public void noNet();
    public void getMyArea();

	public void notifyData(T data,Object... parm);

}
