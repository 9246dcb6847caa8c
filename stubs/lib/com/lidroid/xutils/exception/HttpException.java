// Stand-in for xUtils 2's HttpException, written for this project from the app's uses.
package com.lidroid.xutils.exception;

/**
 * The failure HttpUtils hands to RequestCallBack.onFailure.
 */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
