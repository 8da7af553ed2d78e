/*
 * Shows a paged, pull-to-refresh list of completed shop orders for the current business. initView
 * wraps an OrderListAdapter in an auto-loading LoadMoreAdapter and fetches the first page. Each
 * successful response advances pageIndex, adds to listSize and updates totalCount, and onLoad asks
 * for the next page while listSize is below totalCount. Pull-to-refresh and a tap on the prompt
 * view both reset this paging state and fetch again from page 1. A failed or erroneous response
 * hides the list and shows the prompt view, which is the retry target.
 */
package com.nornelio.client.mobile.fragment.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
import com.nornelio.client.mobile.adapter.OrderListAdapter;
import com.nornelio.client.mobile.domain.Order;
import com.nornelio.client.mobile.domain.response.GetOrderListResult;
import com.nornelio.client.mobile.fragment.BaseFragment;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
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

public class ShopOrderCompleteFragment extends BaseFragment implements OnLoadMoreListener {
	private List<Order> orders;
	private OrderListAdapter orderListAdapter;
	private LoadMoreAdapter loadMoreAdapter;
	/**
	 * One-based index of the next page to request; it is incremented after each successful
	 * response.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Total order count reported by the server, compared with listSize to decide whether more
	 * pages exist.
	 */
	private int totalCount;
	private int listSize = 0;
	private ListView lvShopordercomplete;

	@From(R.id.lv_shop_order_complete)
	private PullToRefreshListView mPullRefreshListView;

	@From(R.id.prompt_view)
	private RelativeLayout promptView;

	@From(R.id.iv_empty)
	private ImageView ivEmpty;

	@From(R.id.tv_hint)
	private TextView tvHint;

	@From(R.id.btn_refresh)
	private Button btnRefresh;

	@From(R.id.progress)
	private View progressView;

	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_shop_order_complete, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.prompt_view:
			// The network check runs before the reset, so the current list stays in place when
			// offline.
			if (!Globals.isNetworkAvailable(getActivity())) {
				showToast(getString(R.string.net_network_error));
				return;
			}

			pageIndex = 1;
			pageIndex = 1;
			listSize = 0;
			totalCount = 0;
			orders.clear();
			orderListAdapter.removeAllItems();
			orderListAdapter.setData(orders);
			orderListAdapter.notifyDataSetChanged();
			getOrderListData();
			break;

		default:
			break;
		}
	}
	
	private void initView() {
		promptView.setOnClickListener(this);
		// The refresh button stays hidden; a tap anywhere on the prompt view does the retry.
		btnRefresh.setVisibility(View.GONE);
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		lvShopordercomplete = mPullRefreshListView.getRefreshableView();
		
		orderListAdapter = new OrderListAdapter(getActivity(), 10187);
		loadMoreAdapter = new LoadMoreAdapter(getActivity(), orderListAdapter);
		loadMoreAdapter.setAutoLoad(true);
		loadMoreAdapter.setOnLoadMoreListener(this);
		lvShopordercomplete.setAdapter(loadMoreAdapter);

		orders = new ArrayList<Order>();

		getOrderListData();
	}
	
	private void getOrderListData() {
		Map<String, String> params = new HashMap<String, String>();
		// The business ID comes from UCUtils, type and status are fixed filters, and pageIndex and
		// pageSize select the page.
		params.put("businessid", "" + UCUtils.getInstance().getBusinessID());
		params.put("type", "10183");
		params.put("status", "10188");
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		String LogisticsUrl = "http://api.example/api/OrderInfo/GetList?" + NetUtils.makeUrlParams(params);

		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, LogisticsUrl, new Response.Listener<String>() {

					private GetOrderListResult result;

					@Override
					public void onResponse(String response) {
						QLog.i("text", response);
						// apiRequestResult, inherited from BaseFragment, decides whether the
						// response counts as a success.
						if (apiRequestResult(response)) {
							result = (GetOrderListResult) ResultUtils.getResult(ServiceMap.ORDERLIST, response);

							promptView.setVisibility(View.GONE);
							lvShopordercomplete.setVisibility(View.VISIBLE);
							progressWheel.stopSpinning();
							progressView.setVisibility(View.GONE);

							// Example with 23 orders and pageSize 10: page 1 gives listSize 10 and
							// pageIndex 2 with more pages, page 2 gives 20, and page 3 gives 23,
							// which turns hasMore off and makes onLoad stop.
							pageIndex++;
							totalCount = result.totalCount;
							listSize += result.data.orders.size();

							lvShopordercomplete.setVisibility(View.VISIBLE);
							orders.addAll(result.data.orders);
							orderListAdapter.setData(result.data.orders);
							orderListAdapter.notifyDataSetChanged();
							loadMoreAdapter.hasMore(listSize < result.totalCount);
							// pageIndex equals 2 only right after the first page has loaded, so
							// the adapter is set again after a reset.
							if (pageIndex == 2) {

								lvShopordercomplete.setAdapter(loadMoreAdapter);

							}
							// A total of zero replaces the list with the empty-data prompt, which
							// can be tapped to reload.
							if (totalCount == 0) {// 暂时没有订单
								showToast("暂时没有订单");
								tvHint.setText("暂时没有订单,轻触屏幕重新加载");
								lvShopordercomplete.setVisibility(View.GONE);
								promptView.setVisibility(View.VISIBLE);
								ivEmpty.setBackgroundResource(R.drawable.empty_data);
							}
							// onRefreshComplete is called in every outcome so the pull indicator
							// never stays active.
							mPullRefreshListView.onRefreshComplete();
						} else {
							mPullRefreshListView.onRefreshComplete();
							lvShopordercomplete.setVisibility(View.GONE);
							promptView.setVisibility(View.VISIBLE);
							progressWheel.stopSpinning();
							progressView.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(getString(R.string.net_network_error));
						mPullRefreshListView.onRefreshComplete();
						lvShopordercomplete.setVisibility(View.GONE);
						promptView.setVisibility(View.VISIBLE);
						progressWheel.stopSpinning();
						progressView.setVisibility(View.GONE);
					}
				}), TAG);
	}
	
	@Override
	public void onLoad() {
		// Before the first response both counts are 0, so no request is made until a page has
		// arrived.
		if (listSize < totalCount) {
			getOrderListData();

		}
	}
	
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// The reset and reload run 1500 ms after the pull, on a Handler created on the thread
			// that calls onRefresh. They clear the stored and adapter data before page 1 is
			// requested again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					pageIndex = 1;
					listSize = 0;
					totalCount = 0;
					orders.clear();
					orderListAdapter.removeAllItems();
					orderListAdapter.setData(orders);
					orderListAdapter.notifyDataSetChanged();
					getOrderListData();
				}
			}, 1500);
		}
	};
}
