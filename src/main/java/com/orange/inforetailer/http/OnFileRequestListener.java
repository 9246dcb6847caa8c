/*
 * Callbacks that FileRequestBiziml passes on from an xUtils file download: start, progress with
 * total and current counts, the downloaded File on success, or an HttpException and message on
 * failure.
 */
package com.orange.inforetailer.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

public interface OnFileRequestListener {
    void onSuccess(ResponseInfo<File> responseInfo);

    void onLoading(long total, long current, boolean isUploading);

    void onStart();

    void onFailure(HttpException error, String msg);
}
