/*
 * Shows a paged, pull-to-refresh list of orders fetched from the GetList endpoint for the current
 * business, with status 10187 fixed in both the query and the adapter. initView wires the list and
 * loads page one; getOrderListData sends one GET per page, and its listeners update the shared
 * orders list, totalCount and the visible views. More pages come from the load-more adapter
 * calling onLoad, while pull-to-refresh and a tap on the prompt view both reset paging state and
 * reload from page one. A failed or rejected response hides the list and shows the prompt view,
 * which then acts as a retry button.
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

/**
 * 快捷送货
 * 
 */
public class FastOrderDeliveryFragment extends BaseFragment implements OnLoadMoreListener {
	@From(R.id.lv_fast_order_delivery)
	private PullToRefreshListView mPullRefreshListView;
	@From(R.id.btn_refresh)
	private Button btnRefresh;
	@From(R.id.progress)
	private View progressView;
	@From(R.id.prompt_view)
	private RelativeLayout promptView;
	@From(R.id.iv_empty)
	private ImageView ivEmpty;
	@From(R.id.tv_hint)
	private TextView tvHint;
	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;
	private ListView lvFastorderdelivery;
	private OrderListAdapter orderListAdapter;
	private LoadMoreAdapter loadMoreAdapter;
	/**
	 * Accumulates every page received so far; item clicks index into it, so it must stay in the
	 * same order as the rows shown.
	 */
	private List<Order> orders;
	/**
	 * Next page to request; getOrderListData sends this value and then advances it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int listSize = 0;
	/**
	 * Server-reported total, used to decide whether more pages exist and whether to show the empty
	 * state.
	 */
	private int totalCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_fast_order_delivery, null);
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
			// Without a network the reset is skipped, so the current rows and page position stay
			// as they are.
			if (!Globals.isNetworkAvailable(getActivity())) {
				showToast(getString(R.string.net_network_error));
			} else {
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

	private void initView() {
		promptView.setOnClickListener(this);
		btnRefresh.setVisibility(View.GONE);
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		lvFastorderdelivery = mPullRefreshListView.getRefreshableView();
		// The order adapter is wrapped by LoadMoreAdapter, which is what the ListView actually
		// displays and which calls onLoad when auto-load is on.
		orderListAdapter = new OrderListAdapter(getActivity(), 10187);
		loadMoreAdapter = new LoadMoreAdapter(getActivity(), orderListAdapter);
		loadMoreAdapter.setAutoLoad(true);
		loadMoreAdapter.setOnLoadMoreListener(this);
		lvFastorderdelivery.setAdapter(loadMoreAdapter);
		// Created before the first fetch, since the response listener appends to it.
		orders = new ArrayList<Order>();
		getOrderListData();
		lvFastorderdelivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are ignored while a refresh is in progress, because the refresh clears
				// orders before the new page arrives.
				if (!mPullRefreshListView.isRefreshing()) {
					// List positions are one ahead of orders, so list position 1 reads
					// orders.get(0).
					long orderID = orders.get(position - 1).OrderID;
					String s = orders.get(position - 1).OrderNo;
					String s1 = orders.get(position - 1).CreateTime;
					String s2 = orders.get(position - 1).CreateTime2;
					Bundle bundle = new Bundle();
					bundle.putLong("orderID", orderID);
					bundle.putInt("Pending", 3);
					qStartActivity(OrderInfoActivity.class, bundle);
				}
			}
		});
	}

	private void getOrderListData() {
		mPullRefreshListView.setRefreshing(false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessid", new StringBuilder(String.valueOf(UCUtils.getInstance().getBusinessID())).toString());
		params.put("type", new StringBuilder(String.valueOf(AppConstants.SHOP_TYPE)).toString());
		params.put("status", "10187");
		// Post-increment sends the current page and then advances it, so the first call asks for
		// page 1 and the next for page 2.
		params.put("pageIndex", new StringBuilder(String.valueOf(pageIndex++)).toString());
		params.put("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
		String url = "https://api.shop.example/api/OrderInfo/GetList?" + NetUtils.makeUrlParams(params);
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, url, new Response.Listener<String>() {
					private GetOrderListResult result;

					@Override
					public void onResponse(String s) {
						QLog.i("text", s);
						// apiRequestResult decides whether the body is a successful API reply;
						// otherwise the else branch shows the prompt view just as a network error
						// does.
						if (apiRequestResult(s)) {
							result = (GetOrderListResult) ResultUtils.getResult(ServiceMap.ORDERLIST, s);
							promptView.setVisibility(View.GONE);
							lvFastorderdelivery.setVisibility(View.VISIBLE);
							progressWheel.stopSpinning();
							progressView.setVisibility(View.GONE);
							totalCount = result.totalCount;
							lvFastorderdelivery.setVisibility(View.VISIBLE);
							// orders gathers all pages, while the adapter is handed only this
							// page's rows.
							orders.addAll(result.data.orders);
							orderListAdapter.setData(result.data.orders);
							orderListAdapter.notifyDataSetChanged();
							// Example: with totalCount 23 and pageSize 10, hasMore stays true
							// after 10 and 20 rows and turns false at 23.
							loadMoreAdapter.hasMore(orders.size() < totalCount);
							// A zero total turns the prompt view into an empty-state message, and
							// tapping it reloads through onClick.
							if (totalCount == 0) {
								showToast("暂时没有订单");
								tvHint.setText("暂时没有订单,轻触屏幕重新加载");
								lvFastorderdelivery.setVisibility(View.GONE);
								promptView.setVisibility(View.VISIBLE);
								ivEmpty.setBackgroundResource(R.drawable.empty_data);
							}
							mPullRefreshListView.onRefreshComplete();
						} else {
							mPullRefreshListView.onRefreshComplete();
							lvFastorderdelivery.setVisibility(View.GONE);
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
						lvFastorderdelivery.setVisibility(View.GONE);
						promptView.setVisibility(View.VISIBLE);
						progressWheel.stopSpinning();
						progressView.setVisibility(View.GONE);
					}
				}), TAG);
	}

	@Override
	public void onLoad() {
		// Requests another page only while listSize is below totalCount; with totalCount 0 nothing
		// is fetched.
		if (listSize < totalCount) {
			getOrderListData();
		}
	}

	/**
	 * 刷新订单
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// The reset and reload run 1500 ms after the pull, on a Handler created on the calling
			// thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Paging state, orders and the adapter are cleared together so the reload
					// starts from page 1 with no stale rows.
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
