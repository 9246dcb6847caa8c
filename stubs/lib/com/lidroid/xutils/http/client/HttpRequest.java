// Stand-in for xUtils 2's HttpRequest, written for this project: only the HttpMethod the app
// passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        POST
    }
}
