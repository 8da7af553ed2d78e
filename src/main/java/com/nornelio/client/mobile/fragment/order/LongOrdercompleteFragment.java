/*
 * Shows a paged, pull-to-refresh list of orders fetched from the order list service with a fixed
 * status filter, and opens an order's detail screen when a row is tapped. initView wires the list
 * adapters and makes the first request. getOrderListData builds query parameters from the business
 * ID, shop type, status and current page, then moves pageIndex forward. Each good response appends
 * to orders and the adapter, and switches between the list and a prompt view for empty results or
 * failures. Pull-to-refresh and taps on the prompt view both reset paging and the held orders
 * before fetching page 1 again.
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

public class LongOrdercompleteFragment extends BaseFragment implements
		OnLoadMoreListener {
	@From(R.id.lv_long_order_complete)
	private PullToRefreshListView mPullRefreshListView;
	@From(R.id.prompt_view)
	private RelativeLayout promptView;
	@From(R.id.btn_refresh)
	private Button btnRefresh;
	@From(R.id.iv_empty)
	private ImageView ivEmpty;
	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;
	@From(R.id.tv_hint)
	private TextView tvHint;
	@From(R.id.progress)
	private View progressView;
	/**
	 * The next page to request, starting at 1; getOrderListData sends this value and then
	 * increments it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int listSize = 0;
	/**
	 * The total reported by the server in the last accepted response; the load-more footer stays
	 * only while fewer orders than this are held.
	 */
	private int totalCount = 0;
	private ListView lvLongordercomplete;
	/**
	 * Holds every page received, in arrival order, and is the list the item-click handler indexes
	 * into.
	 */
	private List<Order> orders;
	private OrderListAdapter orderListAdapter;
	private LoadMoreAdapter loadMoreAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_long_order_complete, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.prompt_view:
			// With no connection the reload is refused before any paging state is reset, so the
			// current list stays as it is.
			if (!Globals.isNetworkAvailable(getActivity())) {
				showToast(getString(R.string.net_network_error));
				return;
			}
			pageIndex = 1;
			pageIndex = 1;
			listSize = 0;
			totalCount = 0;
			// Clearing both the local list and the adapter keeps positions in orders lined up with
			// the rows the list shows.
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
		btnRefresh.setVisibility(View.GONE);
		// The spinner keeps running until the first response or error stops it.
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		lvLongordercomplete = mPullRefreshListView.getRefreshableView();
		orderListAdapter = new OrderListAdapter(getActivity(), 10187);
		// The list gets the wrapper rather than OrderListAdapter directly, so load-more callbacks
		// from the wrapper reach onLoad below.
		loadMoreAdapter = new LoadMoreAdapter(getActivity(), orderListAdapter);
		loadMoreAdapter.setAutoLoad(true);
		loadMoreAdapter.setOnLoadMoreListener(this);
		lvLongordercomplete.setAdapter(loadMoreAdapter);
		// Must exist before the first request is queued, since that response appends to it.
		orders = new ArrayList<Order>();
		getOrderListData();
		lvLongordercomplete
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Taps are ignored mid-refresh, when orders may already be cleared and the
						// index would not match.
						if (mPullRefreshListView.isRefreshing()) {
							QLog.i("refresh", "正在刷新数据不响应点击事件");
							return;
						}
						// List positions are one ahead of orders, so the row at position 1 maps to
						// orders.get(0); only the order ID is passed on in the bundle.
						long orderID = orders.get(position - 1).OrderID;
						String orderNo = orders.get(position - 1).OrderNo;
						String createTime = orders.get(position - 1).CreateTime;
						String createTime2 = orders.get(position - 1).CreateTime2;
						Bundle bundle = new Bundle();
						bundle.putLong("orderID", orderID);
						qStartActivity(OrderInfoActivity.class, bundle);
					}
				});
	}

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		public void onRefresh() {
			// The reset and reload run 1500 ms after the pull, posted on a Handler for the thread
			// that called onRefresh.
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

	private void getOrderListData() {
		mPullRefreshListView.setRefreshing(false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessid",
				new StringBuilder(String.valueOf(UCUtils.getInstance()
						.getBusinessID())).toString());
		params.put("type",
				new StringBuilder(String.valueOf(AppConstants.SHOP_TYPE))
						.toString());
		params.put("status", "10188");
		// Post-increment sends the current page and then advances it: the first call sends 1 and
		// leaves pageIndex at 2.
		params.put("pageIndex",
				new StringBuilder(String.valueOf(pageIndex++)).toString());
		params.put("pageSize",
				new StringBuilder(String.valueOf(pageSize)).toString());
		String url = "http://api.example/api/OrderInfo/GetList?"
				+ NetUtils.makeUrlParams(params);
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							private GetOrderListResult result;

							@Override
							public void onResponse(String response) {
								// Only when apiRequestResult accepts the response is it parsed as
								// an order list; otherwise the prompt view replaces the list.
								if (apiRequestResult(response)) {
									result = (GetOrderListResult) ResultUtils
											.getResult(
													ServiceMap.ORDERLIST,
													response);
									promptView.setVisibility(View.GONE);
									lvLongordercomplete
											.setVisibility(View.VISIBLE);
									progressWheel.stopSpinning();
									progressView.setVisibility(View.GONE);
									totalCount = result.totalCount;
									lvLongordercomplete
											.setVisibility(View.VISIBLE);
									// orders gets this page appended, while setData is given only
									// this page.
									orders.addAll(result.data.orders);
									orderListAdapter.setData(result.data.orders);
									orderListAdapter.notifyDataSetChanged();
									// For example, with a total of 23, after two pages 20 < 23
									// keeps the footer; after the third page 23 is not below 23
									// and it goes away.
									loadMoreAdapter
											.hasMore(orders.size() < totalCount);
									// A zero total swaps the list for the prompt view, whose tap
									// handler in onClick reloads from page 1.
									if (totalCount == 0) {
										showToast("暂时没有订单");
										tvHint.setText("暂时没有订单,轻触屏幕重新加载");
										lvLongordercomplete
												.setVisibility(View.GONE);
										promptView.setVisibility(View.VISIBLE);
										ivEmpty.setBackgroundResource(R.drawable.empty_data);

									}
											mPullRefreshListView
													.onRefreshComplete();
								} else {
									mPullRefreshListView.onRefreshComplete();
									lvLongordercomplete
											.setVisibility(View.GONE);
									promptView.setVisibility(View.VISIBLE);
									progressWheel.stopSpinning();
									progressView.setVisibility(View.GONE);
								}
								QLog.i("text", response);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// A network error ends the refresh and shows the prompt view, so
								// the user can tap it to retry.
								showToast(getString(R.string.net_network_error));
								mPullRefreshListView.onRefreshComplete();
								lvLongordercomplete.setVisibility(View.GONE);
								promptView.setVisibility(View.VISIBLE);
								progressWheel.stopSpinning();
								progressView.setVisibility(View.GONE);
							}
						}), TAG);

	}

	/**
	 * Called back by LoadMoreAdapter; it asks for the page in pageIndex only while listSize is
	 * below totalCount.
	 */
	@Override
	public void onLoad() {
		if (listSize < totalCount) {
			getOrderListData();
		}
	}

}
