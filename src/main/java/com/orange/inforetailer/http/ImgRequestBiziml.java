/*
 * Fetches an image through HttpTools.loadImg and the given Volley queue. Each decoded bitmap is
 * passed to FileUtils.saveBitmap under the name MainPageBg and then handed to the listener. Width
 * and height stay 0 until setImgRequsetBizParameters is called. Volley's ImageRequest treats 0 for
 * both as no size limit.
 */
package com.orange.inforetailer.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.orange.inforetailer.utils.toolutils.FileUtils;

public class ImgRequestBiziml implements ImgRequestBiz {

	private Context context;
	private String url;
	private int width;
	private int height;
	private RequestQueue mQueue;

	public ImgRequestBiziml(Context context, RequestQueue mQueue) {
		this(context, mQueue, null);
		this.context = context;
		this.mQueue = mQueue;
	}

	public ImgRequestBiziml(Context context, RequestQueue mQueue, String url) {
		this.context = context;
		this.mQueue = mQueue;
		this.url = url;
	}

	public void setImgRequsetBizParameters(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public void requestForData(
			final OnImgRequestListener onImgRequestListener){
		ImageRequest imageRequest = HttpTools.loadImg(context, url, width,
				height, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						// 存储图片到文件
						FileUtils.saveBitmap(response, "MainPageBg");
						if (onImgRequestListener != null)
							onImgRequestListener.onSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (onImgRequestListener != null)
							onImgRequestListener.onFailed();
					}
				});
		// loadImg returns null with no network, and then nothing is queued and the listener is
		// told of the failure.
		if (imageRequest != null)
			mQueue.add(imageRequest);
		else if (onImgRequestListener != null)
			onImgRequestListener.onFailed();

	}
}
