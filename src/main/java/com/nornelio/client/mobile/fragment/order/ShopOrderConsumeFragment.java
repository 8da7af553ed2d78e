/*
 * Shows one business's orders for a single fixed type and status as a paged list, with
 * pull-to-refresh, load-more at the list end, and a prompt view that reloads when tapped. initView
 * wraps an OrderListAdapter in a LoadMoreAdapter and asks for page 1 through getOrderListData.
 * Each accepted response advances pageIndex, adds the page's rows to listSize, stores totalCount
 * and tells the load-more adapter whether rows remain. Refresh and prompt taps reset the paging
 * fields and empty the list before asking again. A rejected or failed request hides the list and
 * shows the prompt so the user can retry.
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

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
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
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshBase.OnRefreshListener;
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
 * Description:小姐姐订单列表
 */
public class ShopOrderConsumeFragment extends BaseFragment implements
		OnLoadMoreListener {

	/** 点击重新加载数据 */
	@From(R.id.prompt_view)
	private RelativeLayout promptView;

	/**
	 * Spinner container that covers the first load; every response path hides it, whether it
	 * succeeds or fails.
	 */
	@From(R.id.progress)
	private View progressView;

	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;

	@From(R.id.iv_empty)
	private ImageView ivEmpty;

	@From(R.id.tv_hint)
	private TextView tvHint;

	@From(R.id.btn_refresh)
	private Button btnRefresh;

	/** 下拉刷新 */
	@From(R.id.lv_shop_order_consume)
	private PullToRefreshListView mPullRefreshListView;

	/**
	 * The plain ListView inside mPullRefreshListView, taken from it in initView; rows and the
	 * empty state are shown by toggling its visibility.
	 */
	private ListView lvShopordercomsume;

	private OrderListAdapter orderListAdapter;
	/**
	 * Wraps orderListAdapter to add load-more behaviour; this fragment is its listener, so onLoad
	 * is the entry point for the next page.
	 */
	private LoadMoreAdapter loadMoreAdapter;

	/**
	 * Accumulates every order received since the last reset; it is created in initView before the
	 * first request, because the callbacks and reset paths use it without a null check.
	 */
	private List<Order> orders;
	/** 第几页 */
	private int pageIndex = 1;
	/** 每页多少条 */
	private int pageSize = 10;
	/** 已加载的订单数量 */
	private int listSize = 0;
	/** 总共多少条 */
	private int totalCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_shop_order_consume, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView uses the @From view fields, so it runs only after super.onActivityCreated and
		// after the view has been inflated.
		initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.prompt_view:
			// When offline only a toast is shown, and the paging fields and loaded rows stay as
			// they were.
			if (!Globals.isNetworkAvailable(getActivity())) {
				showToast(getString(R.string.net_network_error));
			} else {
				// Resetting to page 1 with zero counts makes the next response rebuild listSize
				// and hasMore from scratch; emptying the adapter first clears stale rows before
				// the reply arrives.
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
	 * 初始化控件
	 */
	private void initView() {
		// Tapping the prompt view is routed to onClick, which performs the reload.
		promptView.setOnClickListener(this);
		btnRefresh.setVisibility(View.GONE);
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		lvShopordercomsume = mPullRefreshListView.getRefreshableView();

		/** 当前为小姐姐订单列表消费状态 */
		orderListAdapter = new OrderListAdapter(this.getActivity(),
				10183);

		// setAutoLoad(true) together with this fragment as listener means that reaching the end of
		// the list leads to onLoad rather than to a manual button.
		loadMoreAdapter = new LoadMoreAdapter(this.getActivity(),orderListAdapter );
		loadMoreAdapter.setAutoLoad(true);
		loadMoreAdapter.setOnLoadMoreListener(this);
		// 设置Adapter
		lvShopordercomsume.setAdapter(loadMoreAdapter);

		orders = new ArrayList<Order>();

		// First request, for page 1.
		getOrderListData();
	}

	/**
	 * 获取订单列表
	 */
	private void getOrderListData() {
		/**
		 * businessid=xxx&type=10183&status=10186&pageIndex=1&pageSize=10
		 */
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessid", UCUtils.getInstance().getBusinessID() + "");
		// Fixed type and status codes; the same type value is passed to OrderListAdapter in
		// initView.
		params.put("type", "10183");
		params.put("status", "10186");
		// pageIndex is advanced only on an accepted response, so a failed request retries the same
		// page.
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");

		String url = "https://api.example/api/OrderInfo/GetList?"
				+ NetUtils.makeUrlParams(params);

		// Queued under TAG; Volley delivers both listeners on the main thread, which lets them
		// change views directly.
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
				new AuthRequest(Method.GET, url,
						new Listener<String>() {
							GetOrderListResult result;

							@Override
							public void onResponse(String response) {
								QLog.i("text", response);
								if (apiRequestResult(response)) {

									// Parsed only after apiRequestResult accepts the raw response;
									// ServiceMap.ORDERLIST selects GetOrderListResult as the type.
									result = (GetOrderListResult) ResultUtils
											.getResult(ServiceMap.ORDERLIST,
													response);
									promptView.setVisibility(View.GONE);
									lvShopordercomsume
											.setVisibility(View.VISIBLE);
									progressWheel.stopSpinning();
									progressView.setVisibility(View.GONE);
									// The next request asks for the page after the one just
									// received.
									pageIndex++;
									totalCount = result.totalCount;
									// listSize counts rows received, not pages, and it is compared
									// with totalCount to decide whether more remain.
									listSize += result.data.orders.size();
									lvShopordercomsume
											.setVisibility(View.VISIBLE);
									orders.addAll(result.data.orders);

									orderListAdapter
											.setData(result.data.orders);
									orderListAdapter.notifyDataSetChanged();
									// Example with totalCount 25 and pageSize 10: listSize goes
									// 10, 20, then 25, so hasMore is true, true, then false.
									loadMoreAdapter
											.hasMore(listSize < result.totalCount);

									// pageIndex is 2 only right after page 1 of a fresh load
									// arrives, including after a refresh reset, so the adapter is
									// set again only then.
									if (pageIndex == 2) {
										lvShopordercomsume
												.setAdapter(loadMoreAdapter);
									}

									/**
									 * 没有订单
									 */
									if (totalCount == 0) {
										// A totalCount of 0 swaps the list for the prompt with an
										// empty-data image; tapping the prompt reloads through
										// onClick.
										showToast("暂时没有订单");
										tvHint.setText("暂时没有订单,轻触屏幕重新加载");
										lvShopordercomsume
												.setVisibility(View.GONE);
										promptView.setVisibility(View.VISIBLE);
										ivEmpty.setBackgroundResource(R.drawable.empty_data);
									}

									// Called on every path so the pull-to-refresh header closes
									// whether or not a pull started the request.
									mPullRefreshListView.onRefreshComplete();
								} else {
									// A response that apiRequestResult rejects leaves the counters
									// unchanged and offers the tap-to-reload prompt.
									mPullRefreshListView.onRefreshComplete();
									lvShopordercomsume.setVisibility(View.GONE);
									promptView.setVisibility(View.VISIBLE);
									progressWheel.stopSpinning();
									progressView.setVisibility(View.GONE);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// A network failure is handled like a rejected response, plus a
								// toast.
								showToast(getString(R.string.net_network_error));
								mPullRefreshListView.onRefreshComplete();
								lvShopordercomsume.setVisibility(View.GONE);
								promptView.setVisibility(View.VISIBLE);
								progressWheel.stopSpinning();
								progressView.setVisibility(View.GONE);
							}
						}), TAG);
	}
	
	OnRefreshListener mOnrefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The Handler is bound to the thread that calls onRefresh; after 1500 ms it resets the
            // paging state and reloads page 1.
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

	@Override
	public void onLoad() {
		// totalCount is 0 until a response arrives, so an early onLoad does nothing; with 20 of 25
		// loaded it fetches page 3, and at 25 of 25 it stops.
		if (listSize < totalCount) {
			getOrderListData();
		}
	}
	
}
