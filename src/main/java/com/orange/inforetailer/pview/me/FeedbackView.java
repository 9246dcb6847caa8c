/*
 * Feedback view with submit, close, timeout, no network, notifyData and finishload callbacks.
 */
package com.orange.inforetailer.pview.me;

import com.orange.inforetailer.pview.base.BaseView;

public interface FeedbackView extends BaseView {
	public void submit();
	public void close();
    public void timeOut();
    public void noNet();
    public void notifyData();
	public void finishload();

}
