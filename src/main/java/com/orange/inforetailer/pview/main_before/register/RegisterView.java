/*
 * Registration view with register, verification failure, close, timeout and no-network callbacks.
 */
package com.orange.inforetailer.pview.main_before.register;

import com.orange.inforetailer.pview.base.BaseView;

public interface RegisterView extends BaseView {
	public void register();
	public void verificationFail();
	public void close();
    public void timeOut();
    public void noNet();

}
