/*
 * Shows a voucher preview page in a WebView and lets the user publish that voucher. initViews
 * reads the preview URL and voucher id from the activity's extras, starts the spinner, loads the
 * page and attaches the preview clients. Tapping the right-hand title button calls publishVoucher,
 * which posts to a release path built from that id, and back finishes the activity.
 */
package com.nornelio.client.mobile.activity.ad.voucher;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.LogUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.ProgressWheel;

/**
 * 卡券预览页面
 */
public class VoucherPreviewActivity extends BaseActivity {

	private static final String TAG = VoucherPreviewActivity.class.getName();

	@ViewInject(id = R.id.iv_left)
	private ImageView backButton;

	@ViewInject(id = R.id.title)
	private TextView titleText;

	@ViewInject(id = R.id.tv_right)
	private TextView publishButton;

	@ViewInject(id = R.id.web_view)
	private WebView webView;

	@ViewInject(id = R.id.progress)
	View progressView;

	@ViewInject(id = R.id.progresswheel)
	ProgressWheel progressWheel;

	private int voucherId;

	/**
	 * Shows a loading indicator, then posts to the release path with the id appended, e.g. id 42
	 * gives /vouchers/release/42. The request is tagged with TAG in Volley's queue.
	 */
	private void publishVoucher() {
		showLoading("正在发布...");

		String publishURL = "/vouchers/release/" + voucherId;
		LogUtils.info("VoucherPreview", "publishURL:" + publishURL);
		VolleySingleton.getInstance(this).addToRequestQueue(
				new PublishVoucherRequest(this, Request.Method.POST,
						"http://gateway.example/api/ApiTransfer/Api",
						publishURL, new PublishSuccessListener(this),
						new PublishErrorListener(this)), TAG);
	}

	public void initViews() {
		MainApp.getInstance().addActivity(this);
		backButton.setOnClickListener(this);
		titleText.setText(getString(R.string.voucher_preview));

		publishButton.setText(getString(R.string.publish));
		publishButton.setOnClickListener(this);

		Bundle bd = extras;
		String previewURL = bd.getString("preview_url");
		// Bundle.getInt returns 0 when "vid" is absent, so publishing would then post to
		// /vouchers/release/0.
		voucherId = bd.getInt("vid");

		progressWheel.startSpinning();
		progressWheel.setSpinSpeed(6);

		webView.getSettings().setSupportZoom(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		webView.loadUrl(previewURL);

		LogUtils.info(TAG, previewURL);

		webView.setWebChromeClient(new PreviewWebChromeClient(this));
		webView.setWebViewClient(new PreviewWebViewClient(this));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			publishVoucher();
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_voucher_preview);
		initViews();
	}
}
