/*
 * Holds the view a presenter reports to: attch sets it and dettach clears it to null.
 */
package com.orange.inforetailer.presenter.base;

public abstract class BasePresenter<T> {
    public T mView;

    public void attch(T view) {
        mView = view;
    }

    public void dettach() {
        mView = null;
   }



}
