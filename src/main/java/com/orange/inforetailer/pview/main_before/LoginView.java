/*
 * Login screen callbacks for login, remembered authentication, closing, timeout, no network,
 * version upgrade, and a file download's start, progress, failure and success carrying an xUtils
 * ResponseInfo.
 */
package com.orange.inforetailer.pview.main_before;

import com.lidroid.xutils.http.ResponseInfo;
import com.orange.inforetailer.pview.base.BaseView;

import java.io.File;

public interface LoginView extends BaseView {
	public void login();
	public void loginAuthen(boolean ifremember);
	public void close();
    public void timeOut();
    public void noNet();
    public void versionUpgrade();
    public void fileDownSuccess(ResponseInfo<File> file);
    public void fileDownFailure();
    public void fileDownStart();
    public void fileDownOnLoading(int progress);

}
