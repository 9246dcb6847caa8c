/*
 * Loading indicator and message display calls shared by the screen view interfaces.
 */
package com.orange.inforetailer.pview.base;

public interface BaseView {

	public void showLoading();

	public void hideLoading();

	public void showMessage(String str);

}
