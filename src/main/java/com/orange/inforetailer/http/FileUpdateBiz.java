/*
 * Contract for a POST upload: set the URL and the xUtils request parameters first, then send with
 * a listener.
 */
package com.orange.inforetailer.http;

import com.lidroid.xutils.http.RequestParams;

public interface FileUpdateBiz {

	void setRequsetBizParameters(String url, RequestParams params);

	void requestForData(OnFileUpdateRequestionListener onFileUpdateRequestionListener);
}
