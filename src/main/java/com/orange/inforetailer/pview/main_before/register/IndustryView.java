/*
 * Industry registration view with login, close, timeout, no network, submitIndustry and notifyData
 * carrying type T data.
 */
package com.orange.inforetailer.pview.main_before.register;

import com.orange.inforetailer.pview.base.BaseView;

public interface IndustryView<T> extends BaseView {
	public void login();
	public void close();
    public void timeOut();
    public void noNet();
	public void notifyData(T t,Object... parms);
	public void submitIndustry();


}
