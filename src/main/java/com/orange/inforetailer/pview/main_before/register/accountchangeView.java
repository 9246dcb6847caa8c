/*
 * Account change view with login, close, timeout, no network, verification failure and ver
 * callbacks.
 */
package com.orange.inforetailer.pview.main_before.register;

import com.orange.inforetailer.pview.base.BaseView;

public interface accountchangeView extends BaseView {
	public void login();
	public void close();
    public void timeOut();
    public void noNet();
	public void verificationFail();
	public void ver();

}
