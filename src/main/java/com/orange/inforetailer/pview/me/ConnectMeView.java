/*
 * Contact view with submit, close, timeout and no-network callbacks.
 */
package com.orange.inforetailer.pview.me;

import com.orange.inforetailer.pview.base.BaseView;

public interface ConnectMeView extends BaseView {
	public void submit();
	public void close();
    public void timeOut();
    public void noNet();

}
