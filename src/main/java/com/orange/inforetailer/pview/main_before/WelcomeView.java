/*
 * Welcome screen callbacks for the next page, closing, timeout, no network, an upgrade given a
 * URL, and a file download's start, progress, failure and success.
 */
package com.orange.inforetailer.pview.main_before;

import com.lidroid.xutils.http.ResponseInfo;
import com.orange.inforetailer.pview.base.BaseView;

import java.io.File;

public interface WelcomeView extends BaseView {
	public void nextPage();
	public void close();
    public void timeOut();
    public void noNet();
    public void versionUpgrade(String url);
    public void fileDownSuccess(ResponseInfo<File> file);
    public void fileDownFailure();
    public void fileDownStart();
    public void fileDownOnLoading(int progress);

}
