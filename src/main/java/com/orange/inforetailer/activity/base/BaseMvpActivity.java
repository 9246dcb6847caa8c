package com.orange.inforetailer.activity.base;

import android.os.Bundle;

import com.orange.inforetailer.presenter.base.BasePresenter;

/**
 * A single screen with a presenter: the presenter comes from initPresenter after initView, and
 * talks to this screen as its view V.
 */
public abstract class BaseMvpActivity<V, T extends BasePresenter<V>> extends BaseActivity {

	public T presenter;

	public abstract T initPresenter();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// As BaseMvpFragment does: made once the screen's views and fields are set up, before
		// the first initData.
		presenter = initPresenter();
		presenter.attch((V) this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.dettach();
	}
}
