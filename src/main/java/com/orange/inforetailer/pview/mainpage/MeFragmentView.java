/*
 * Profile tab view; getUserData receives a MemberInfoMode.MemberInfoData, beside upHead, timeout
 * and no-network callbacks.
 */
package com.orange.inforetailer.pview.mainpage;

import com.orange.inforetailer.model.NetModel.MemberInfoMode;
import com.orange.inforetailer.pview.base.BaseView;

public interface MeFragmentView<T> extends BaseView {
	public void getUserData(MemberInfoMode.MemberInfoData data);
	public void upHead();
	public void timeOut();
    public void noNet();

}
