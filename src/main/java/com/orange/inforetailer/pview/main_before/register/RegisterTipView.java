/*
 * Registration tip view with ad, close, timeout and no-network callbacks.
 */
package com.orange.inforetailer.pview.main_before.register;

import com.orange.inforetailer.pview.base.BaseView;

public interface RegisterTipView extends BaseView {
	public void ad();
	public void close();
    public void timeOut();
    public void noNet();

}
