/*
 * Shows a paged list of voucher requests for the current business, fetched by an authenticated
 * POST to a relay endpoint that carries an API path built from the business ID. loadData is the
 * only fetch path. The shared isRefresh flag, read when the request is made, picks the mode:
 * pull-to-refresh or a new intent prepends newer items (sending page 1 and the newest item's Id as
 * sinceid), while the default mode appends the next page. A LoadMoreAdapter wraps the list adapter
 * and calls onLoad at the end of the list, which fetches only while fewer items are loaded than
 * the server's total. Errors and empty results replace the list with a prompt view that retries
 * when tapped.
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
import com.nornelio.client.mobile.adapter.LearnFavourableAdapter;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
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

public class LearnFavourableActivity extends BaseActivity
implements OnLoadMoreListener{
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView tvTitle;
	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;
	@From(R.id.progress)
	private View progressView;
	@From(R.id.prompt_view)
	private RelativeLayout promptView;	
	@From(R.id.iv_empty)
	private ImageView ivEmpty;
	@From(R.id.tv_hint)
	private TextView tvHint;	
	
	/**
	 * The adapter is built over this same list, so changes made here become visible after
	 * notifyDataSetChanged.
	 */
	List<VoucherCheckInfoResult.VoucherRequestInfo> data = new ArrayList<>();

	@From(R.id.xListView)
	private PullToRefreshListView mPullRefreshListView;
	private LearnFavourableAdapter adapter;
	private LoadMoreAdapter loadMoreAdapter;
	/**
	 * Written by the refresh, new-intent, prompt and load-more callbacks, and read at the start of
	 * loadData.
	 */
	private volatile boolean isRefresh;
	/**
	 * Server total from the last append-mode response; refresh responses leave it unchanged.
	 */
	private int totalSize = 0;

	/**
	 * pageIndex is the next page to request in append mode and only advances while more items
	 * remain on the server.
	 */
	private int pageIndex = 1, pageSize = 20;
	private int listSize = 0;	//已加载得到的数据size
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_learn_favourable);	
		initView();
	}
	private void initView(){
		promptView.setOnClickListener(this);
		// The refresh button is hidden, so tapping the whole prompt view is the retry action.
		findViewById(R.id.btn_refresh).setVisibility(View.GONE);
		// The wheel spins until the first response or error stops it.
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		adapter = new LearnFavourableAdapter(this, data);

		lv = mPullRefreshListView.getRefreshableView();

		// Wrapping lets the footer call onLoad automatically when the user scrolls to the end.
		loadMoreAdapter = new LoadMoreAdapter(this, adapter);
		loadMoreAdapter.setAutoLoad(true);
		loadMoreAdapter.setOnLoadMoreListener(this);

		lv.setAdapter(loadMoreAdapter);	
		btnLeft.setOnClickListener(this);
		tvTitle.setText(getString(R.string.learn_favourable));		
		// The first load runs with isRefresh false, so page 1 is appended to the empty list.
		loadData();
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A new intent scrolls the list and then reloads in refresh mode to pull in newer entries.
		lv.smoothScrollToPosition(1);
		isRefresh = true;
		loadData();
	}

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// The fetch is delayed by 1500 ms; the refresh header stays visible until a callback
			// calls onRefreshComplete.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					isRefresh = true;
					loadData();
				}
			}, 1500);
		}
	};

	public void loadData(){		
		mPullRefreshListView.setRefreshing(false);
		// The mode is captured so that both getParams and the response handler use the value in
		// effect when this request was queued, even if isRefresh changes before the reply arrives.
		final boolean refresh = isRefresh;

		String url = "/vouchers/confirmrequest/" + UCUtils.getInstance().getBusinessID();
		QLog.d("url", url);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new DaboAuthRequest(Request.Method.POST,"http://shop.example/api/ApiTransfer/DaboApi",url,new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				QLog.d("text", arg0);
				// A response is parsed only if daboApiRequestResult accepts it; otherwise it is
				// handled the same way as a network error.
				if(daboApiRequestResult(arg0)){
					VoucherCheckInfoResult result = (VoucherCheckInfoResult) ResultUtils.getResult(ServiceMap.VOUCHER_CHECK, arg0);

					promptView.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
					progressWheel.stopSpinning();
					progressView.setVisibility(View.GONE);
					// Refresh mode inserts the new items at the front and leaves pageIndex,
					// listSize and totalSize untouched.
					if(refresh){
						data.addAll(0, result.data.voucherRequestInfoList);
					}else{
						data.addAll(result.data.voucherRequestInfoList);
						// Example with totalcount 45 and pageSize 20: after the first page, size
						// 20 < 45, so hasMore is true and pageIndex becomes 2. After the third
						// page, size 45 is not < 45, so hasMore is false and pageIndex stays 3.
						loadMoreAdapter.hasMore(data.size() < result.totalcount);
						if(data.size() < result.totalcount){
							pageIndex = pageIndex + 1;
						}
					
						listSize = data.size();
						totalSize = result.totalcount;

					}
					
					adapter.notifyDataSetChanged();
					// This check runs after both modes, so an empty list also shows the empty-data
					// prompt after a refresh.
					if(data.size() == 0){
						showToast("暂无数据");
						tvHint.setText("暂无数据,轻触屏幕重新加载");
						lv.setVisibility(View.GONE);
						promptView.setVisibility(View.VISIBLE);
						ivEmpty.setBackgroundResource(R.drawable.empty_data);
						progressWheel.setVisibility(View.GONE);
					}
					mPullRefreshListView.onRefreshComplete();

				}else{
					
					progressWheel.stopSpinning();
					progressWheel.setVisibility(View.GONE);
					mPullRefreshListView.onRefreshComplete();
					lv.setVisibility(View.GONE);
					promptView.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
				progressWheel.stopSpinning();
				progressWheel.setVisibility(View.GONE);
				mPullRefreshListView.onRefreshComplete();
				lv.setVisibility(View.GONE);
				promptView.setVisibility(View.VISIBLE);
			}
		}){
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> aParams = new HashMap<String, String>();
				aParams.put("pagesize", pageSize + "");

				// With items present in refresh mode, pageindex is 1 and sinceid is
				// data.get(0).Id. If the list is empty, refresh falls back to pageIndex and
				// sinceid 0, which is the same as append mode.
				aParams.put("pageindex", data.size()>0 && refresh ? "1" : String.valueOf(pageIndex));
				aParams.put("sinceid", data.size() > 0 && refresh ? String.valueOf(data.get(0).Id) : "0");				
				return aParams;
			};
		},TAG);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.prompt_view:
			if (!Globals.isNetworkAvailable(this)) {
				showToast(getString(R.string.net_network_error));
			} else {
				// A retry from the prompt uses append mode.
				isRefresh = false;
				loadData();
			}
			break;
		}
		
	}	
	@Override
	public void onLoad() {
		// Example: with listSize 45 and totalSize 45, no request is sent.
		if( listSize < totalSize ) {
			isRefresh = false;
			loadData();
		}
	}
}
