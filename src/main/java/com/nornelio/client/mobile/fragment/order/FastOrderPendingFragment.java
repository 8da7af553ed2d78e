/*
 * Shows one page at a time of the shop's orders whose status is 10186, in a pull-to-refresh list
 * that loads more as it scrolls, and opens a tapped order in OrderInfoActivity. initView builds
 * the adapters and requests page 1. getOrderListData sends the request. Its response appends to
 * orders and advances pageIndex, listSize and totalCount. onLoad then uses these counters to
 * decide whether to fetch the next page. A pull to refresh, a tap on the prompt, or a successful
 * return from the detail screen resets the counters and refetches from page 1. The first page's
 * total is reported to the host activity through that activity's handler.
 */
package com.nornelio.client.mobile.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.nornelio.client.mobile.activity.order.FastOrderActivity;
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

public class FastOrderPendingFragment extends BaseFragment implements OnLoadMoreListener{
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
	@From(R.id.lv_fast_order_pending)
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Index into orders of the last tapped row, set before the detail screen is opened for a
	 * result.
	 */
	private int mposition;
	/**
	 * Borrowed from the host activity in onCreate, and used to send it messages 100 and 200.
	 */
	private Handler handler;
	private ListView lvFastorderpending;
	private LoadMoreAdapter loadMoreAdapter;
	private OrderListAdapter orderListAdapter;
	/**
	 * Next page to request. It is advanced only after a successful response, so a failed page is
	 * asked for again.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Number of orders received since the last reset, compared against totalCount to decide
	 * whether more pages exist.
	 */
	private int listSize = 0;
	private int totalCount = 0;
	private List<Order> orders;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast ties this fragment to FastOrderActivity; any other host throws
		// ClassCastException here.
		FastOrderActivity activity = (FastOrderActivity) getActivity();
		this.handler = activity.handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root.
		return inflater.inflate(R.layout.frg_fast_order_pending, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView works on the @From view fields, so it runs only once the view has been created.
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.prompt_view:

			if (!Globals.isNetworkAvailable(getActivity())) {
				showToast(getString(R.string.net_network_error));
			} else {
				// Same reset as pull to refresh: start again from page 1 with empty counters and
				// an empty adapter, then fetch.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 200:
				
				// Request code 200 matches the one used when opening OrderInfoActivity from the
				// list. RESULT_OK from there tells the activity's handler with message 100 before
				// the list reloads.
				handler.sendEmptyMessage(100);
				
				// 移除已处理的订单
				orders.remove(mposition);
				// The whole list is discarded and page 1 fetched again, so the list reflects the
				// server's state after the change.
				pageIndex = 1;
				listSize = 0;
				totalCount = 0;
				orders.clear();
				orderListAdapter.removeAllItems();
				orderListAdapter.setData(orders);
				orderListAdapter.notifyDataSetChanged();
				getOrderListData();
				break;
			}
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
					// Runs 1500 ms after the pull, then resets paging state so that
					// getOrderListData starts from page 1.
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
	@SuppressWarnings("deprecation")
	private void initView() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		lvFastorderpending = mPullRefreshListView.getRefreshableView();

		promptView.setOnClickListener(this);

		btnRefresh.setVisibility(View.GONE);
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);

		// The adapter is given the code 10184; LoadMoreAdapter wraps it to add the load-more row.
		orderListAdapter = new OrderListAdapter(getActivity(), 10184);
		loadMoreAdapter = new LoadMoreAdapter(getActivity(), orderListAdapter);
		// With auto-load on, the wrapper calls onLoad on this fragment when more rows are wanted.
		loadMoreAdapter.setAutoLoad(true);
		loadMoreAdapter.setOnLoadMoreListener(this);
		lvFastorderpending.setAdapter(loadMoreAdapter);
		// Created before the first fetch, because the response handler, refresh and click paths
		// all use this list.
		orders = new ArrayList<Order>();
		getOrderListData();

		lvFastorderpending.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Taps are ignored while a refresh is running, since orders may be cleared and
				// refilled at that moment.
				if (mPullRefreshListView.isRefreshing()) {
					QLog.i("refresh", "正在刷新数据不响应点击事件");

				} else {
					// List positions are one ahead of orders, so position 1 maps to orders.get(0).
					mposition = position - 1;
					long orderID = orders.get(position - 1).OrderID;
					String orderNo = orders.get(position - 1).OrderNo;
					String Createtime = orders.get(position - 1).CreateTime;
					String Createtime2 = orders.get(position - 1).CreateTime2;

					Bundle bundle = new Bundle();
					bundle.putLong("orderID", orderID);
					bundle.putInt("Pending", 2);
					// Request code 200 routes the result back into onActivityResult; "Pending" is
					// passed as 2.
					qStartActivityForResult(OrderInfoActivity.class, bundle, 200);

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
		params.put("status", "10186");
		// pageIndex is sent as it stands and is increased only in the success branch.
		params.put("pageIndex", "" + pageIndex);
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
					lvFastorderpending.setVisibility(View.VISIBLE);
					progressWheel.stopSpinning();
					progressView.setVisibility(View.GONE);
					// After page 1 succeeds this becomes 2, which is the test used just below.
					pageIndex++;
					totalCount = result.totalCount;
					// Example: with totalCount 23 and pageSize 10, listSize runs 10, 20, 23.
					// hasMore is true after the first two pages and false after the third.
					listSize += result.data.orders.size();

					orders.addAll(result.data.orders);
					// Only the newly received page is passed to the adapter, while orders keeps
					// the full list used for click lookups.
					orderListAdapter.setData(result.data.orders);
					orderListAdapter.notifyDataSetChanged();

					loadMoreAdapter.hasMore(listSize < result.totalCount);
					// 第一页加载完成后把订单总数通知给Activity
					if (pageIndex == 2) {

						// Entered only for the first page since a reset. The adapter is set again
						// and message 200 carries totalCount to the activity.
						lvFastorderpending.setAdapter(loadMoreAdapter);
						Message msg = new Message();
						msg.obj = totalCount;
						msg.what = 200;
						handler.sendMessage(msg);
						
					}
					// An empty result swaps the list for the prompt view, so tapping the screen
					// goes through onClick and reloads.
					if (totalCount == 0) {
						showToast("暂时没有订单");
						tvHint.setText("暂时没有订单,轻触屏幕重新加载");
						lvFastorderpending.setVisibility(View.GONE);
						promptView.setVisibility(View.VISIBLE);
						ivEmpty.setBackgroundResource(R.drawable.empty_data);
					}
					mPullRefreshListView.onRefreshComplete();
				} else {
					mPullRefreshListView.onRefreshComplete();
					lvFastorderpending.setVisibility(View.GONE);
					promptView.setVisibility(View.VISIBLE);
					progressWheel.stopSpinning();
					progressView.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP failure: a toast is shown and the same prompt view is offered
				// for retry.
				showToast(getString(R.string.net_network_error));
				mPullRefreshListView.onRefreshComplete();
				lvFastorderpending.setVisibility(View.GONE);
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
		// Fetches only while fewer orders than the server total have arrived; once listSize
		// reaches totalCount, further calls do nothing.
		if (listSize < totalCount) {
			getOrderListData();
		}
	}

}
