/*
 * Displays a voucher preview page in a WebView and lets the user publish that voucher. initView
 * reads the page address and the voucher id from myBundle, loads the page, and hides the progress
 * overlay once loading reports 100. The right-hand button calls submit, which posts a release
 * request for the stored vid through the shared Volley queue. On success it calls MainApp's
 * finishActivity and opens HistoryMessageActivity with voucher_push set to 200; otherwise it shows
 * the network error toast.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.ad.HistoryMessageActivity;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.Map;

public class VoucherPreviewActivity extends BaseActivity {
	/**
	 * The caller puts the preview address and the voucher id into the extras under these names.
	 */
	public static final String VOUCHER_PREVIEW_URL = "preview_url";
	public static final String VID = "vid";

	private static final String TAG = VoucherPreviewActivity.class.getName();

	@From(R.id.title) private TextView title;
	@From(R.id.iv_left) private ImageView btnLeft;
	@From(R.id.tv_right) private TextView btnRight;
	@From(R.id.web_view) private WebView webView;
	@From(R.id.progresswheel) private ProgressWheel progressWheel;
	@From(R.id.progress) private View progressView;
	
	private int vid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_voucher_preview);
		initView();
	}

	public void initView() {
		MainApp.getContext().saveActivity(this);
		btnLeft.setOnClickListener(this);
		title.setText(getString(R.string.voucher_preview));
		btnRight.setText(getString(R.string.publish));
		btnRight.setOnClickListener(this);

		String url = myBundle.getString(VOUCHER_PREVIEW_URL);
		// Bundle.getInt gives 0 when VID is absent, so submit would then post to
		// /vouchers/release/0.
		vid = myBundle.getInt(VID);

		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		webView.getSettings().setSupportZoom(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		webView.loadUrl(url);
		QLog.i(TAG, url);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Values such as 40 or 80 leave the spinner running; only the final 100 removes
				// the overlay.
				if (newProgress == 100) {
					progressWheel.stopSpinning();
					progressView.setVisibility(View.GONE);
				}
			}

		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null) {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * For vid 42 the relative path becomes /vouchers/release/42, which DaboAuthRequest sends along
	 * with the fixed endpoint. The dialog opened here is closed on every outcome: success, a
	 * rejected result or a Volley error.
	 */
	private void submit() {
		onShowProgressDlg("正在发布...");
		String publishURL = "/vouchers/release/" + vid;
		QLog.i("VoucherPreview", "publishURL:" + publishURL);
		VolleySingleton.getInstance(this).addToRequestQueue(new DaboAuthRequest(Request.Method.POST, "http://api.example/api/ApiTransfer/DaboApi", publishURL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						if (daboApiRequestResult(arg0)) {
							cancelProgressDlg();
							MainApp.getContext().finishActivity();
							myBundle.putInt("voucher_push", 200);
							qStartActivity(HistoryMessageActivity.class, myBundle);
						} else {
							cancelProgressDlg();
							showToast(getString(R.string.net_network_error));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						cancelProgressDlg();
						showToast(getString(R.string.net_network_error));
					}
				}) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						super.getHeaders();
						param.put("Content-Length", "0");

						return param;
					};
				}, TAG);
	}

}
