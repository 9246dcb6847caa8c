/*
 * Sends a POST through xUtils HttpUtils with the stored url and RequestParams. It passes start,
 * progress, success and failure on to an OnFileUpdateRequestionListener, and the response body
 * arrives as a String. The values come either from the four-argument constructor or from
 * setRequsetBizParameters. The two-argument constructor leaves url and params null, so the setter
 * must run before requestForData.
 */
package com.orange.inforetailer.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class FileUpdateBiziml implements FileUpdateBiz {

    private Context context;
    private String url;
    private RequestParams params;
    private RequestQueue mQueue;

    public FileUpdateBiziml(Context context, RequestQueue mQueue) {
        this(context, null, mQueue, null);
        this.context = context;
        this.mQueue = mQueue;
    }

    public FileUpdateBiziml(Context context, RequestParams params, RequestQueue mQueue, String url) {
        this.context = context;
        this.mQueue = mQueue;
        this.url = url;
        this.params = params;
    }

    public void setRequsetBizParameters(String url, RequestParams params) {
        this.url = url;
        this.params = params;
    }

    public void requestForData(final OnFileUpdateRequestionListener listener) throws OutOfMemoryError {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // The isUploading flag from xUtils is passed on unchanged, so the listener
                        // can tell upload progress apart from download progress.
                        listener.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only this callback checks for null. onStart, onLoading and onFailure
                        // call the listener directly, so the listener must not be null.
                        if (listener != null) listener.onSuccess(responseInfo);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listener.onFailure(error, msg);
                    }
                });
    }
}
