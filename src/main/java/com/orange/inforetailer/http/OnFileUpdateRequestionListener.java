/*
 * Callbacks that FileUpdateBiziml passes on from an xUtils POST. They have the same shape as the
 * download listener, except that success carries the response body as a String.
 */
package com.orange.inforetailer.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public interface OnFileUpdateRequestionListener {
    void onSuccess(ResponseInfo<String> responseInfo);

    void onLoading(long total, long current, boolean isUploading);

    void onStart();

    void onFailure(HttpException error, String msg);
}
