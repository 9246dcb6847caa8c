/*
 * Company information registration callbacks covering login, closing, timeout, no network and
 * corporation.
 */
package com.orange.inforetailer.pview.main_before.register;

import com.orange.inforetailer.pview.base.BaseView;

public interface CorporationInfoView extends BaseView {
	public void login();
	public void close();
    public void timeOut();
    public void noNet();
    public void corporation();

}
