/*
 * Contract for a file download: set the URL and target directory first, then start the download
 * with a listener.
 */
package com.orange.inforetailer.http;

public interface FileRequestBiz {

	void setFileRequsetBizParameters(String url, String dowloadDir);

	void requestForData(OnFileRequestListener onFileRequestListener);
}
