/*
 * Shows a paged list of voucher confirmation requests for the current business, fetched by POST
 * through a relay endpoint. loadData serves two modes chosen by isRefresh: a refresh asks for page
 * 1 with the first item's Id as sinceid and inserts results at the top, while a first load, retry
 * or load-more asks for pageIndex and appends. Appending updates pageIndex, listSize and
 * totalSize, which onLoad compares to decide whether another page exists. Failures and empty
 * results hide the list and show promptView, whose tap retries when the network is up.
 */
package com.nornelio.client.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
import com.nornelio.client.mobile.adapter.VoucherCheckInfoAdapter;
import com.nornelio.client.mobile.domain.response.VoucherCheckInfoResult;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshBase;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提货码验证
 * 
 */
public class VoucherCheckActivity extends BaseActivity implements
		OnLoadMoreListener {

	@From(R.id.lv_voucher)
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv;
	@From(R.id.tv_hint)
	private TextView tvHint; // 提示文本
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.prompt_view)
	private RelativeLayout promptView;
	@From(R.id.title)
	private TextView tvTitle;
	private LoadMoreAdapter loadMoreAdapter;
	private VoucherCheckInfoAdapter adapter;
	@From(R.id.iv_empty)
	private ImageView ivEmpty;
	@From(R.id.progress)
	private View progressView;
	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;

	/**
	 * Backs the adapter; refreshed items go in at index 0, and data.get(0).Id is sent as sinceid
	 * on refreshes.
	 */
	List<VoucherCheckInfoResult.VoucherRequestInfo> data = new ArrayList<VoucherCheckInfoResult.VoucherRequestInfo>();
	/**
	 * Chooses prepend or append in loadData; each call copies it once into refreshRequest.
	 */
	private volatile boolean isRefresh;
	private int totalSize = 0;
	/**
	 * Next page to request; it advances only after an append that still leaves fewer items than
	 * totalcount.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Item count after the last append; prepends do not change it, and onLoad compares it with
	 * totalSize.
	 */
	private int listSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_check);

		initView();
	}

	private void initView() {

		promptView.setOnClickListener(this);
		findViewById(R.id.btn_refresh).setVisibility(View.GONE);
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);

		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		adapter = new VoucherCheckInfoAdapter(this, data);
		lv = mPullRefreshListView.getRefreshableView();
		// The load-more wrapper sits around the item adapter, and this activity is its listener
		// through onLoad.
		loadMoreAdapter = new LoadMoreAdapter(this, adapter);
		loadMoreAdapter.setAutoLoad(true);
		loadMoreAdapter.setOnLoadMoreListener(this);
		lv.setAdapter(loadMoreAdapter);
		btnLeft.setOnClickListener(this);
		tvTitle.setText(getString(R.string.voucher_check));

		loadData();
	}

	@Override
	public void onNewIntent(Intent intent) {// 重写自己的处理过程
		super.onNewIntent(intent);
		this.setIntent(intent);
		lv.smoothScrollToPosition(1);
		// A new intent counts as a refresh; if the list is still empty, refreshRequest comes out
		// false and a normal page load runs instead.
		isRefresh = true;
		loadData();
	}

	public void loadData() {
		mPullRefreshListView.setRefreshing(false);
		// With 20 items loaded and isRefresh true, the request asks for page 1 with sinceid
		// data.get(0).Id and prepends; with an empty list the same flag falls back to fetching
		// pageIndex and appending.
		final boolean refreshRequest = isRefresh && data.size() > 0;
		final String url = "/vouchers/confirmrequest/"+UCUtils.getInstance().getBusinessID();
		QLog.d("url", url);
		VolleySingleton.getInstance(this).addToRequestQueue(new DaboAuthRequest(Request.Method.POST,"http://app.example/api/ApiTransfer/DaboApi", url, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				QLog.d("json", json);
				if (daboApiRequestResult(json)) {
					VoucherCheckInfoResult result = (VoucherCheckInfoResult) ResultUtils.getResult(ServiceMap.VOUCHER_CHECK, json);
					if (result != null) {
						promptView.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						progressWheel.stopSpinning();
						progressView.setVisibility(View.GONE);
						if (refreshRequest) {
							// Refresh results go in ahead of existing rows and leave pageIndex,
							// listSize and totalSize unchanged.
							data.addAll(0, result.data.voucherRequestInfoList);
						} else {
							data.addAll(result.data.voucherRequestInfoList);
							// With totalcount 45 and pageSize 20: after page 1, data holds 20,
							// hasMore is true and pageIndex becomes 2; after page 3, data holds
							// 45, hasMore is false and pageIndex stays 3.
							loadMoreAdapter.hasMore(data.size() < result.totalcount);
							if (data.size() < result.totalcount) {
								pageIndex++;
							}
							listSize = data.size();
							totalSize = result.totalcount;
						}
						adapter.notifyDataSetChanged();
						// Runs after both branches, so an empty first page shows the empty-data
						// prompt in place of the list.
						if (data.size() == 0) {
							showToast("暂无数据");
							tvHint.setText("暂无数据,轻触屏幕重新加载");
							lv.setVisibility(View.GONE);
							promptView.setVisibility(View.VISIBLE);
							ivEmpty.setBackgroundResource(R.drawable.empty_data);
							progressWheel.setVisibility(View.GONE);
						}
						mPullRefreshListView.onRefreshComplete();
					} else {
						showPromtView();
					}
				} else {
					showPromtView();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showPromtView();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();
				params.put("pagesize", pageSize + "");
				// refreshRequest was fixed when loadData ran, but pageIndex and data are read here
				// when Volley builds the body.
				params.put("pageindex", refreshRequest ? "1" : pageIndex + "");
				params.put("sinceid", refreshRequest ? data.get(0).Id + "" : "0");
				return params;
			}
		}, TAG);
	}

	/**
	 * Used by the parse-failure, API-failure and network-error paths; data is left as is, so a
	 * retry through promptView appends to what is already loaded.
	 */
	private void showPromtView() {
		progressWheel.stopSpinning();
		progressWheel.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
		lv.setVisibility(View.GONE);
		promptView.setVisibility(View.VISIBLE);
	}

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {

			// Waits 1500 ms before reloading in refresh mode.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isRefresh = true;
					loadData();
				}
			}, 1500);

		}
	};

	/**
	 * 返回按钮和提示视图的点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.prompt_view:
			// With no network the tap only shows a toast and the prompt stays up.
			if (!Globals.isNetworkAvailable(this)) {
				showToast(getString(R.string.net_network_error));
				return;
			}
			// A retry uses append mode with the current pageIndex.
			isRefresh = false;
			loadData();
			break;
		}
	}

	@Override
	public void onLoad() {
		// More is loaded only while fewer items have been appended than the server's total;
		// listSize 40 with totalSize 45 fetches once more, and 45 with 45 does nothing.
		if (listSize < totalSize) {
			isRefresh = false;
			loadData();
		}
	}

}
