/*
 * Shows a paginated, pull-to-refresh list of the shop's orders with status 10188 and opens a
 * tapped order in OrderInfoActivity without waiting for a result. initView wires the adapters and
 * fetches page 1. getOrderListData builds the request and moves pageIndex forward. Its response
 * appends to orders and sets totalCount and the load-more flag. A pull to refresh or a tap on the
 * prompt view clears the list and counters and refetches from page 1. Unlike the pending list, it
 * needs no particular host activity and sends no handler messages.
 */
package com.nornelio.client.mobile.fragment.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.nornelio.client.mobile.activity.order.OrderInfoActivity;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
import com.nornelio.client.mobile.adapter.OrderListAdapter;
import com.nornelio.client.mobile.constanst.AppConstants;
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

public class FastOrdercompleteFragment extends BaseFragment implements OnLoadMoreListener {

	private ListView lvFastordercomplete;
	private LoadMoreAdapter loadMoreAdapter;
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Compared with totalCount in onLoad to decide whether to fetch another page.
	 */
	private int listSize = 0;
	private int totalCount = 0;
	private List<Order> orders;
	@From(R.id.btn_refresh)
	private Button btnRefresh;
	@From(R.id.iv_empty)
	private ImageView ivEmpty;
	@From(R.id.progress)
	private View progressView;
	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;
	@From(R.id.tv_hint)
	private TextView tvHint;
	@From(R.id.prompt_view)
	private RelativeLayout promptView;
	@From(R.id.lv_fast_order_complete)
	private PullToRefreshListView mPullRefreshListView;
	private OrderListAdapter orderListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root.
		return inflater.inflate(R.layout.frg_fast_order_complete, null);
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
			if (!Globals.isNetworkAvailable(getActivity())) {
				showToast(getString(R.string.net_network_error));
			} else {
				// Tap on the prompt with network available: reset paging to page 1, empty the list
				// and adapter, then fetch.
				pageIndex = 1;
				pageIndex = 1;
				listSize = 0;
				totalCount = 0;
				orders.clear();
				orderListAdapter.removeAllItems();
				orderListAdapter.setData(orders);
				orderListAdapter.notifyDataSetChanged();
				getOrderListData();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 初始化监听事件
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Do work to refresh the list here.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs 1500 ms after the pull; the reset lets getOrderListData start again
					// from page 1.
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

	/**
	 * 初始化控件参数
	 */
	private void initView() {
		promptView.setOnClickListener(this);
		btnRefresh.setVisibility(View.GONE);
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		lvFastordercomplete = mPullRefreshListView.getRefreshableView();
		// The adapter is given the code 10187 and wrapped by LoadMoreAdapter, whose auto-load
		// calls onLoad.
		orderListAdapter = new OrderListAdapter(getActivity(), 10187);

		loadMoreAdapter = new LoadMoreAdapter(getActivity(), orderListAdapter);
		loadMoreAdapter.setAutoLoad(true);
		loadMoreAdapter.setOnLoadMoreListener(this);
		lvFastordercomplete.setAdapter(loadMoreAdapter);
		// Created before the first fetch, because the response and the reset paths use this list.
		orders = new ArrayList<Order>();
		getOrderListData();

		lvFastordercomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps during a refresh are dropped silently, since orders may be in the middle of
				// being refilled.
				if (!mPullRefreshListView.isRefreshing()) {

					// List positions are one ahead of orders, so position 1 maps to orders.get(0).
					long orderID = orders.get(position - 1).OrderID;

					String orderNo = orders.get(position - 1).OrderNo;
					String Createtime = orders.get(position - 1).CreateTime;
					String Createtime2 = orders.get(position - 1).CreateTime2;

					Bundle bundle = new Bundle();
					bundle.putLong("orderID", orderID);
					bundle.putInt("Pending", 3);

					// Opened without a request code, so this fragment gets no result back;
					// "Pending" is passed as 3.
					qStartActivity(OrderInfoActivity.class, bundle);

				}
			}
		});
	}

	/**
	 * 获取Order列表数据
	 */
	private void getOrderListData() {
		// Clears any refreshing state before the request goes out.
		mPullRefreshListView.setRefreshing(false);

		Map<String, String> params = new HashMap<String, String>();
		params.put("businessid", "" + UCUtils.getInstance().getBusinessID());
		params.put("type", "" + AppConstants.SHOP_TYPE);
		params.put("status", "10188");
		// Post-increment: the current page is sent and pageIndex moves on at once, so it advances
		// even if this request fails.
		params.put("pageIndex", "" + pageIndex++);
		params.put("pageSize", "" + pageSize);

		String url = "https://orders.example/api/OrderInfo/GetList?" + NetUtils.makeUrlParams(params);
		AuthRequest request = new AuthRequest(Request.Method.GET, url, new Response.Listener<String>() {
			private GetOrderListResult result;

			@Override
			public void onResponse(String response) {
				QLog.i("text", response);
				if (apiRequestResult(response)) {
					result = (GetOrderListResult) ResultUtils.getResult(ServiceMap.ORDERLIST, response);
					promptView.setVisibility(View.GONE);
					lvFastordercomplete.setVisibility(View.VISIBLE);
					progressWheel.stopSpinning();
					progressView.setVisibility(View.GONE);

					// totalCount is the server's count of all matching orders, not the size of
					// this page.
					totalCount = result.totalCount;

					lvFastordercomplete.setVisibility(View.VISIBLE);

					orders.addAll(result.data.orders);
					// Only the new page goes to the adapter; orders keeps the full list used to
					// look up tapped rows.
					orderListAdapter.setData(result.data.orders);
					orderListAdapter.notifyDataSetChanged();

					// Example: with totalCount 15, the first page leaves orders at 10, so hasMore
					// is true. The second page brings it to 15, so hasMore is false.
					loadMoreAdapter.hasMore(orders.size() < totalCount);

					// No orders at all: the list is hidden and the prompt shown, so a tap on it
					// reloads through onClick.
					if (totalCount == 0) {
						showToast("暂时没有订单");
						tvHint.setText("暂时没有订单,轻触屏幕重新加载");
						lvFastordercomplete.setVisibility(View.GONE);
						promptView.setVisibility(View.VISIBLE);
						ivEmpty.setBackgroundResource(R.drawable.empty_data);
					}
					mPullRefreshListView.onRefreshComplete();
				} else {
					mPullRefreshListView.onRefreshComplete();
					lvFastordercomplete.setVisibility(View.GONE);
					promptView.setVisibility(View.VISIBLE);
					progressWheel.stopSpinning();
					progressView.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP failure: a toast is shown and the prompt view is offered for
				// retry.
				showToast(getString(R.string.net_network_error));
				mPullRefreshListView.onRefreshComplete();
				lvFastordercomplete.setVisibility(View.GONE);
				promptView.setVisibility(View.VISIBLE);
				progressWheel.stopSpinning();
				progressView.setVisibility(View.GONE);
			}
		});

		// The request is queued tagged with TAG.
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(request, TAG);
	}

	@Override
	public void onLoad() {
		// Gates the next page fetch by comparing listSize with the last reported totalCount.
		if (listSize < totalCount) {
			getOrderListData();
		}
	}
}
