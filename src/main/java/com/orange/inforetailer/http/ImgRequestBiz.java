/*
 * Contract for an image fetch: set the URL and the maximum width and height, then request with a
 * listener.
 */
package com.orange.inforetailer.http;

public interface ImgRequestBiz {

	void setImgRequsetBizParameters(String url, int maxWidth, int maxHeight);

	void requestForData(
			OnImgRequestListener onStringRequestListener);
}
