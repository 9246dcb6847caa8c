/*
 * Password recovery screen callbacks: ver, verification failure, closing, timeout and no-network
 * handling.
 */
package com.orange.inforetailer.pview.main_before;

import com.orange.inforetailer.pview.base.BaseView;

public interface ForgetPassView extends BaseView {
	public void ver();
	public void verificationFail();
	public void close();
    public void timeOut();
    public void noNet();

}
