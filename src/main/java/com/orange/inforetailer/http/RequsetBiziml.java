/*
 * Sends a form POST built by HttpTools.loadData through the given Volley queue and maps the
 * outcome onto OnRequestListener. The response body goes to onSuccess. Volley errors, and any
 * JsonParseException thrown from inside onSuccess, go to onFailed. No network goes to noNet. The
 * built request is returned, or null when offline.
 */
package com.orange.inforetailer.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.orange.inforetailer.utils.DebugLog;

import java.util.Map;

public class RequsetBiziml implements RequestBiz {

	private Context context;
	private String url;
	private RequestQueue mQueue;
	private Map<String, String> parameters;

	public RequsetBiziml(Context context, RequestQueue mQueue) {
		this(context, null, mQueue, null);
		this.context = context;
		this.mQueue = mQueue;
	}

	public RequsetBiziml(Context context, Map<String, String> parameters,
			RequestQueue mQueue, String url) {
		this.context = context;
		this.mQueue = mQueue;
		this.url = url;
		this.parameters = parameters;
	}

	public void setRequsetBizParameters(String url, Map<String, String> parameters) {
		this.url = url;
		this.parameters = parameters;
	}

	public StringPostRequest requestForData(
			final OnRequestListener onStringRequestListener) {
		StringPostRequest stringRequest = HttpTools.loadData(context,
                Request.Method.POST, url, parameters,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The JsonParseException comes from the listener's own onSuccess, not from
						// Volley, because Volley hands over the body as a plain String.
						if (onStringRequestListener != null)
							try {
								onStringRequestListener.onSuccess(response);
							} catch (JsonParseException e) {
								// A reply that isn't the expected JSON counts as a failed request.
								onStringRequestListener.onFailed();
							}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						DebugLog.e("tag", volleyError.getMessage());
						if (onStringRequestListener != null)
							onStringRequestListener.onFailed();
					}
				});
		// The two response callbacks check for null, but this noNet path does not, so
		// requestForData needs a non-null listener.
		if (stringRequest != null)
			mQueue.add(stringRequest);
		else
			onStringRequestListener.noNet();
		return stringRequest;
	}
}
