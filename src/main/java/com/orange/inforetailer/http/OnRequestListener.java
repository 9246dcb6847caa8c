package com.orange.inforetailer.http;

/**
 * noNet is called instead of onFailed when no request could be built.
 */
public interface OnRequestListener {

	/**
	 * @param response 返回数据
	 */
	void onSuccess(String response);

	/**
	 * 请求失败
	 */
	void onFailed();

	/**
	 * 没有网络
	 */
	void noNet();
}
