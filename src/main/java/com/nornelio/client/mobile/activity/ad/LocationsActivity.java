/*
 * Lets the user pick a push location on a map page that a WebView loads for the location id from
 * the launch bundle, then returns the choice to the caller. The complete button runs the page's
 * getRangeLatLng function, and the page calls back through the AndroidPhoneObject bridge,
 * registered as "ijyb", with a JSON string. GetRange parses that string. When longitude, latitude
 * and range are all present, the activity sets RESULT_OK with those values plus the unchanged
 * isupdate and pushid, then finishes.
 */
package com.nornelio.client.mobile.activity.ad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.domain.response.PushRangeResult;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ProgressWheel;

import org.apache.http.util.TextUtils;

@SuppressWarnings("static-access")
public class LocationsActivity extends BaseActivity {
	@From(R.id.tv_right)
	private TextView tvRight;
	@From(R.id.iv_left)
	private ImageView ivLeft;
	@From(R.id.title)
	private TextView title; // actionbar标题
	@From(R.id.web_map)
	private WebView webMap;
	@From(R.id.progress)
	private View progressView;
	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;
	/**
	 * Read from the launch bundle in onCreate; isupdate and pushid are copied unchanged into the
	 * result bundle.
	 */
	private int locationid;
	private boolean isupdate;
	private int pushid;

	@SuppressWarnings({ "deprecation", "unused" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_locations);
		title.setText(getResources().getString(R.string.push_address_choose));
		tvRight.setText(getResources().getString(R.string.complete));
		locationid = myBundle.getInt("id");
		isupdate = myBundle.getBoolean("isupdate");
		pushid = myBundle.getInt("pushid");
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		ivLeft.setOnClickListener(LocationsActivity.this);
		initView();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initView() {
		webMap.getSettings().setJavaScriptEnabled(true);
		webMap.getSettings().setSupportZoom(true);
		webMap.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		webMap.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The spinner is hidden only when the page reports full progress.
				if (newProgress == 100) {
					progressWheel.stopSpinning();
					progressView.setVisibility(View.GONE);
				}
			}
		});

		tvRight.setOnClickListener(LocationsActivity.this);

		webMap.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in every case keeps navigation inside this WebView. Links with
				// the same host as the current page load here, and any other link, or any link
				// before a page has loaded, is dropped.
				if (url != null && isSameHost(url, view.getUrl())) {
					view.loadUrl(url);
				}
				return true;
			}
		});
		webMap.requestFocus();
		String url = "http://service.example/GoogleMap/location/" + locationid;
		QLog.i(LocationsActivity.class.getSimpleName(), url);
		webMap.loadUrl(url);

		AndroidPhoneObject phone = new AndroidPhoneObject();
		webMap.addJavascriptInterface(phone, "ijyb");
	}

	/**
	 * Compares hosts only, and returns false when there is no current URL or the target has no
	 * host.
	 */
	private static boolean isSameHost(String url, String current) {
		if (current == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equals(Uri.parse(current).getHost());
	}

	public class AndroidPhoneObject {
		@JavascriptInterface
		public void clickonAndroid(final String order) {
			LocationsActivity.this.onShowProgressDlg();// 显示提示框
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					QLog.i(LocationsActivity.class.getSimpleName(), order);
					// Empty strings and the literal "undefined" are skipped, which leaves the
					// activity open and cancels the dialog.
					if (!TextUtils.isEmpty(order) && !order.equals("undefined")) {
						PushRangeResult result = GetRange.getResult(order);
						// Apache TextUtils.isEmpty treats null as empty, so a JSON string missing
						// any of these keys also stops the result from being returned.
						if (!TextUtils.isEmpty(result.lng) && !TextUtils.isEmpty(result.lat) && !TextUtils.isEmpty(result.range)) {
							myBundle.putString("name", result.address);
							myBundle.putInt("id", Integer.valueOf(result.locationID));
							myBundle.putDouble("Longitude", Double.valueOf(result.lng));
							myBundle.putDouble("Latitude", Double.valueOf(result.lat));
							myBundle.putInt("PushRange", Integer.valueOf(result.range));
							myBundle.putBoolean("isupdate", isupdate);
							myBundle.putInt("pushid", pushid);
							Intent intent = new Intent();
							intent.putExtras(myBundle);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
					cancelProgressDlg();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			webMap.loadUrl("javascript:getRangeLatLng()");
			break;
		default:
			break;
		}
	}

	static class GetRange {
		/**
		 * On any parse exception the stack trace is printed and the object is still returned, with
		 * the fields not yet reached left null.
		 */
		static PushRangeResult getResult(String res) {
			PushRangeResult result = null;
			try {
				result = new PushRangeResult();
				JSONObject jObject = new JSONObject();
				jObject = JSON.parseObject(res);
				result.address = jObject.getString("address");
				result.lat = jObject.getString("lat");
				result.lng = jObject.getString("lng");
				result.range = jObject.getString("range");
				result.locationID = jObject.getString("locationID");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

}
