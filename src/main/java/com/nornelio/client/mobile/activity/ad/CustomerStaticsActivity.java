/*
 * Fetches the page address with an authenticated GET, then shows either the web view or a hint
 * text, never both at once. showHint hides the web view whenever it writes a message. A tap on the
 * hint reruns the request while the page is not shown. A reply must first pass apiRequestResult,
 * which may itself toast or send the user to the login. A passing reply with no address shows the
 * empty hint rather than the failure one.
 */
package com.nornelio.client.mobile.activity.ad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.domain.response.GetCustomerResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.RequestURL;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * 客流统计: asks the server for the address of the shop's customer-count page (the reply's data
 * is that URL) and shows the page.
 */
public class CustomerStaticsActivity extends BaseActivity {

	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView title;
	@From(R.id.tv_hint)
	private TextView tvHint;
	@From(R.id.web_statics)
	private WebView webStatics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_customer_statics);
		title.setText(R.string.customer_statics);
		btnLeft.setOnClickListener(this);
		tvHint.setOnClickListener(this);
		// Links inside the page stay in this view.
		webStatics.setWebViewClient(new WebViewClient());
		webStatics.getSettings().setJavaScriptEnabled(true);
		loadStaticsUrl();
	}

	private void loadStaticsUrl() {
		// The loading hint also hides any page left from an earlier attempt.
		showHint(getString(R.string.customer_statics_loading));
		AuthRequest request = new AuthRequest(Request.Method.GET, RequestURL.CUSTOMERSTATICS_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						QLog.i(TAG, response);
						// apiRequestResult has already toasted a refused reply; here only the hint
						// changes.
						if (!apiRequestResult(response)) {
							showHint(getString(R.string.customer_statics_failed));
							return;
						}
						// The reply is parsed again as the typed result. A null result or empty
						// data counts as empty, not as failed.
						GetCustomerResult result = (GetCustomerResult) ResultUtils.getResult(
								ServiceMap.GETCUSTOMER, response);
						if (result == null || TextUtils.isEmpty(result.data)) {
							showHint(getString(R.string.customer_statics_empty));
							return;
						}
						tvHint.setVisibility(View.GONE);
						webStatics.setVisibility(View.VISIBLE);
						webStatics.loadUrl(result.data);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure leaves the failed hint on screen, and a tap on that
						// hint retries.
						showToast(getString(R.string.net_network_error));
						showHint(getString(R.string.customer_statics_failed));
					}
				});
		// Tagged with TAG, so BaseActivity.onStop cancels the request if the screen stops before
		// the reply arrives.
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, TAG);
	}

	private void showHint(String hint) {
		webStatics.setVisibility(View.GONE);
		tvHint.setVisibility(View.VISIBLE);
		tvHint.setText(hint);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_hint:
			// The hint doubles as the retry button after a failure.
			if (webStatics.getVisibility() != View.VISIBLE) {
				loadStaticsUrl();
			}
			break;
		default:
			break;
		}
	}
}
