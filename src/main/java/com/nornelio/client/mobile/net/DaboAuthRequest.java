/*
 * A Volley request that carries a second, relative path alongside its target URL.
 */
package com.nornelio.client.mobile.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.Map;

/**
 * 通用dabo请求，添加请求路径到请求头中
 */
public class DaboAuthRequest extends AuthRequest {

    private String daboUrl;

    public DaboAuthRequest(int method, String url, String daboUrl, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.daboUrl = daboUrl;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The value returned by super.getHeaders() is ignored. The headers sent are the inherited
        // param map plus a url entry holding daboUrl.
        super.getHeaders();
        param.put("url", daboUrl);
        return param;
    }
}
