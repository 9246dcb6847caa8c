/*
 * Profile editing view with getUserData, submit, close, timeout and no-network callbacks.
 */
package com.orange.inforetailer.pview.me;

import com.orange.inforetailer.pview.base.BaseView;

public interface ChangeMeInfoView extends BaseView {

    public void getUserData();
    public void submit();
    public void close();
    public void timeOut();
    public void noNet();

}
