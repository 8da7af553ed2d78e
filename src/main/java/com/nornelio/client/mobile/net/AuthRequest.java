/*
 * A Volley string request whose headers carry the login's auth code.
 */
package com.nornelio.client.mobile.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 带登录凭证的请求: sends the login's authCode as a header.
 */
public class AuthRequest extends StringRequest {

	/**
	 * A shared header map that subclasses can add entries to.
	 */
	protected Map<String, String> param = new HashMap<String, String>();

	public AuthRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The code is read again on every getHeaders call, so the header carries the code current
		// at send time; the same map is returned each time.
		param.put("authCode", UCUtils.getInstance().getAuthCode());
		return param;
	}
}
