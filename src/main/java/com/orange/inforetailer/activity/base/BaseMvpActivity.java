package com.orange.inforetailer.activity.base;

import com.orange.inforetailer.presenter.base.BasePresenter;

/**
 * A single screen with a presenter: the presenter comes from initPresenter once context and
 * mQueue are set, before initView, and talks to this screen as its view V.
 */
public abstract class BaseMvpActivity<V, T extends BasePresenter<V>> extends BaseActivity {

	public T presenter;

	public abstract T initPresenter();

	@SuppressWarnings("unchecked")
	@Override
	protected void initTitle() {
		// Runs between the queue's creation and initView in BaseFragmentActivity.onCreate.
		if (presenter == null) {
			presenter = initPresenter();
			presenter.attch((V) this);
		}
		super.initTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.dettach();
	}
}
