package com.orange.inforetailer.http;

import android.graphics.Bitmap;

/**
 * No reason is passed on failure; being offline counts as a failure.
 */
public interface OnImgRequestListener {

	//请求成功
	void onSuccess(Bitmap response);

	//请求失败
	void onFailed();
}
