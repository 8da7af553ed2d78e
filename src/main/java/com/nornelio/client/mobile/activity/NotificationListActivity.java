/*
 * Notification list screen: on creation it clears the message dot in MainApp.dots, starts a
 * spinner and requests exception-router entries into a list shown by the adapter. A successful
 * response with entries fills the list and hides the prompt. A failed request, a rejected result
 * or a still-empty list shows a prompt view, and tapping it reloads when the network is available.
 * A new intent delivered to a running instance scrolls the list and reloads.
 */
package com.nornelio.client.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.NotificationAdapter;
import com.nornelio.client.mobile.domain.response.RouterExceptionResult;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class NotificationListActivity extends BaseActivity {
	@From(R.id.lv_notification)
	private ListView lv;
	@From(R.id.iv_empty)
	private ImageView ivEmpty;
	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;
	@From(R.id.prompt_view)
	private RelativeLayout promptView;
	@From(R.id.progress)
	private View progressView;
	@From(R.id.iv_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView tvTitle;

	@From(R.id.tv_hint)
	private TextView tvHint;
	@From(R.id.tv_right)
	private TextView mEdit;
	private NotificationAdapter adapter;
	/**
	 * The adapter shares this list by reference, so it is only changed in place for
	 * notifyDataSetChanged to pick up the new rows.
	 */
	List<RouterExceptionResult.RouterException> data = new ArrayList<RouterExceptionResult.RouterException>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notification);
		initView();
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initView() {
		// With the dot cleared, the home screen shows the normal message icon on its next
		// onResume.
		MainApp.dots.remove(String.valueOf(R.id.iv_information));

		promptView.setOnClickListener(this);
		// The refresh button is hidden, so the whole prompt view serves as the retry target
		// handled in onClick.
		findViewById(R.id.btn_refresh).setVisibility(View.GONE);
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		adapter = new NotificationAdapter(this, data);
		lv.setAdapter(adapter);
		btnLeft.setOnClickListener(this);
		tvTitle.setText(getString(R.string.infomation_nofi));
		mEdit.setVisibility(View.INVISIBLE);
		mEdit.setOnClickListener(this);
		loadData();

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Scrolls toward the second row, then fetches again for the new intent.
		lv.smoothScrollToPosition(1);
		loadData();
	};

	/**
	 * 加载通知列表
	 */

	public void loadData() {
		String url = "/2/subagent/exceptionrouters/";
		QLog.d("url", url);
		DaboAuthRequest request = new DaboAuthRequest(Request.Method.POST, "https://api.example/api/transfer", url, new Response.Listener<String>() {
			public void onResponse(String json) {
				QLog.d("json", json);
				// Only a result that daboApiRequestResult accepts is parsed; a rejected one shows
				// the retry prompt.
				if (daboApiRequestResult(json)) {
					RouterExceptionResult result = (RouterExceptionResult) ResultUtils.getResult(ServiceMap.NOTIFICATION_LIST, json);
					// Rows are replaced only when the result has entries. A null or empty result
					// leaves earlier rows in place, so the empty prompt shows only if nothing was
					// loaded before.
					if (result != null && !QArrays.isEmpty(result.data)) {
						data.clear();
						data.addAll(result.data);
						adapter.notifyDataSetChanged();
						promptView.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						progressWheel.stopSpinning();
						progressView.setVisibility(View.GONE);

					}

					// Runs after every accepted response but acts only while the list is still
					// empty.
					emptyDataShow();
				} else {
					progressWheel.stopSpinning();
					progressWheel.setVisibility(View.GONE);
					lv.setVisibility(View.GONE);
					promptView.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			// A network error shows the same prompt as a rejected result; tapping it retries.
			@Override
			public void onErrorResponse(VolleyError error) {
				progressWheel.stopSpinning();
				progressWheel.setVisibility(View.GONE);
				lv.setVisibility(View.GONE);
				promptView.setVisibility(View.VISIBLE);
			}
		});
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, this.TAG);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch ((v.getId())) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.prompt_view:
			// Retries only when the network is up; otherwise it just shows a toast.
			if (Globals.isNetworkAvailable(this)) {
				loadData();
			} else {
				showToast(getString(R.string.net_network_error));
			}
			break;
		default:
			break;
		}
	}

	/** 显示提示 */
	private void emptyDataShow() {
		if (data.size() <= 0) {
			showToast(getResources().getString(R.string.no_data));
			tvHint.setText(getResources().getString(R.string.touch_refresh));
			lv.setVisibility(View.GONE);
			promptView.setVisibility(View.VISIBLE);
			// Shows the empty image and a tap-to-refresh hint inside the prompt view.
			ivEmpty.setBackgroundResource(R.drawable.empty_data);
			progressWheel.setVisibility(View.GONE);

		}

	}
}
