/*
 * Presenter bound to the generic BaseView, adding nothing to BasePresenter.
 */
package com.orange.inforetailer.presenter.base;

import com.orange.inforetailer.pview.base.BaseView;

public class MvpPresenter extends  BasePresenter<BaseView>{


}
