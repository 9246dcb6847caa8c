/*
 * Joins the caller's method, URL, parameter map and listeners into one Volley request; Volley
 * calls getParams when building the body, parseNetworkResponse off the main thread, and
 * deliverResponse with the parsed text.
 */
package com.orange.inforetailer.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley request whose form body is the given map; the answer is read as text (UTF-8 unless the
 * server names another charset).
 */
public class StringPostRequest extends Request<String> {

    private final Response.Listener<String> listener;
    private final Map<String, String> params;

    public StringPostRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Reached when the Content-Type names a charset the platform does not support; the
            // bytes are then decoded with the platform default.
            parsed = new String(response.data);
        }
        // parseCacheHeaders turns the response headers into the cache entry Volley stores with the
        // result.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener the text is dropped; failures go to the error listener passed to super
        // instead.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
