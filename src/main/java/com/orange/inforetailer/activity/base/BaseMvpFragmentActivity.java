package com.orange.inforetailer.activity.base;

import android.os.Bundle;
import android.view.View;

import com.orange.inforetailer.R;
import com.orange.inforetailer.presenter.base.BasePresenter;

/**
 * A screen of fragments with a presenter, made as BaseMvpActivity makes its own.
 */
public abstract class BaseMvpFragmentActivity<V, T extends BasePresenter<V>> extends BaseFragmentActivity {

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
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.dettach();
	}
}
