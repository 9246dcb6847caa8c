package com.orange.inforetailer.http;

import android.graphics.Bitmap;

/**
 * No reason is passed on failure, and nothing is called at all when offline.
 */
public interface OnImgRequestListener {

	//请求成功
	void onSuccess(Bitmap response);

	//请求失败
	void onFailed();
}
