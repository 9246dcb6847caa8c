package com.orange.inforetailer.pview.me;

import com.orange.inforetailer.pview.base.BaseView;

/**
 * Collection list view. T is the item type given to notifyData with optional parms, and
 * deleteCollectResult gets the row whose delete the server accepted.
 */
public interface MyCollectView<T> extends BaseView {
	public void close();
    public void timeOut();
    public void noNet();
	public void noData(boolean isNotEmpty);
	public void notifyData(T t, Object... parms);
	public void hasMore( boolean isOver);
	public void hasDate( boolean isOver);
	public void deleteCollectResult(T row);

}
