// Stand-in for xUtils 2's ResponseInfo, written for this project from the app's uses.
package com.lidroid.xutils.http;

/**
 * What a finished request delivers: the body text for send, the written file for download.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
