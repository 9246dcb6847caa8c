/*
 * Adds a presenter to BaseFragment. The presenter is created once the activity exists, attached to
 * this fragment on every start, and detached when the view is destroyed. The cast to V is
 * unchecked, so subclasses must implement V.
 */
package com.orange.inforetailer.fragment.base;

import android.os.Bundle;

import com.orange.inforetailer.presenter.base.BasePresenter;

public abstract class BaseMvpFragment<V,T extends BasePresenter<V>>
        extends BaseFragment {

    public T presenter;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = initPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // presenter is set in onActivityCreated, which runs before onStart, so it is not null
        // here.
        presenter.attch((V) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.dettach();
    }

    public abstract T initPresenter();
}
