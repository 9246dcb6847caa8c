/*
 * Report tab view; notifyData passes type T data with extra arguments, hasMore and hasDate take
 * flags, notifyPic gets a ReportDate list, plus collect, unInterset, timeout, no-network.
 */
package com.orange.inforetailer.pview.mainpage;

import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.pview.base.BaseView;

import java.util.List;

public interface ReportFragmentView<T> extends BaseView {
	public void notifyData(T data, Object... parm);
	public void hasMore( boolean isOver);
	public void hasDate( boolean isOver);
	public void timeOut();
    public void noNet();
	public void notifyPic(List<ReportDate> datas);
	public void collectResultShow();
	public void unInterset();

}
