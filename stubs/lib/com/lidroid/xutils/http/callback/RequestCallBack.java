// Stand-in for xUtils 2's RequestCallBack, written for this project from the methods the app
// overrides. HttpUtils calls every method on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Called once before the request is made. */
    public void onStart() {
    }

    /**
     * Progress of the body being sent (isUploading true) or of the answer being read (false);
     * total is -1 when the length is not known.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
