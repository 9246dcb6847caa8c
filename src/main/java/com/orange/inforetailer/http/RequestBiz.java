/*
 * Contract for a form request: set the URL and the string parameter map, then send. The returned
 * request is null when there is no network.
 */
package com.orange.inforetailer.http;

import java.util.Map;

public interface RequestBiz {

    void setRequsetBizParameters(String url, Map<String, String> parameters);

    StringPostRequest requestForData(OnRequestListener onStringRequestListener);
}
