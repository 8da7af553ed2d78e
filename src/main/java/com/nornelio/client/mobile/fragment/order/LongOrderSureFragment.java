/*
 * Shows a paged, pull-to-refresh list of orders fetched with status 10187 and opens the details
 * screen for a tapped row. getOrderListData builds a request for the next page, appends the reply
 * to orders and the adapter, and tells the load-more footer whether more remain. Pull-to-refresh
 * and a tap on the prompt view reset the paging fields and reload from page one. Unlike the
 * pending list, it sends nothing to the host activity and opens details without waiting for a
 * result.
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
 * Registers itself as the footer's load-more listener, so auto-loading at the list's end calls
 * onLoad.
 */
public class LongOrderSureFragment extends BaseFragment implements OnLoadMoreListener {

    @From(R.id.lv_long_order_sure)
    private PullToRefreshListView mPullRefreshListView;

    /**
     * The ListView inside the pull-to-refresh wrapper; the adapter and the item click listener are
     * set on it.
     */
    private ListView lvLongordersrue;

    @From(R.id.prompt_view)
    private RelativeLayout promptView;
    @From(R.id.progress)
    private View progressView;
    @From(R.id.progresswheel)
    private ProgressWheel progressWheel;
    @From(R.id.btn_refresh)
    private Button btnRefresh;
    @From(R.id.iv_empty)
    private ImageView ivEmpty;
    @From(R.id.tv_hint)
    private TextView tvHint;

    private OrderListAdapter orderListAdapter;
    private List<Order> orders; // 订单集合
    private int pageIndex = 1; // 页码
    private int pageSize = 10;
    private int listSize = 0; // 获取列表大小
    private int totalCount = 0;
    /**
     * Wraps orderListAdapter to add the load-more footer; the list shows this wrapper, not the
     * order adapter.
     */
    private LoadMoreAdapter loadMoreAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_long_order_sure, null);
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
                // The prompt view appears on errors and empty results, so tapping it retries.
                // Without a network it only shows a toast and keeps the current state.
                if (!Globals.isNetworkAvailable(getActivity())) {
                    showToast(getString(R.string.net_network_error));
                } else {
                    // Clears the paging fields and empties the adapter first, so that page one
                    // replaces the old rows instead of being appended.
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
        }
    }

    private void initView() {
        promptView.setOnClickListener(this);
        // The refresh button is hidden; the whole prompt view serves as the retry target instead.
        btnRefresh.setVisibility(View.GONE);
        progressWheel.spin();
        progressWheel.setSpinSpeed(6);
        // 设置下拉刷新监听
        mPullRefreshListView
                .setOnRefreshListener(mOnrefreshListener);
        lvLongordersrue = mPullRefreshListView.getRefreshableView();
        orderListAdapter = new OrderListAdapter(getActivity(), 10187);
        loadMoreAdapter = new LoadMoreAdapter(getActivity(), orderListAdapter);
        loadMoreAdapter.setAutoLoad(true);          //设置自动加载数据
        loadMoreAdapter.setOnLoadMoreListener(this);
        lvLongordersrue.setAdapter(loadMoreAdapter);
        // Created before the first request, because the response and click handlers both read
        // orders.
        orders = new ArrayList<Order>();
        getOrderListData();

        lvLongordersrue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPullRefreshListView.isRefreshing()) {
                    QLog.i("refresh", "正在刷新数据不响应点击事件");
                } else {

                        // Rows sit one place after their index in orders, so position 1 maps to
                        // orders.get(0).
                        long orderID = orders.get(position - 1).OrderID;
                        String orderNo = orders.get(position-1).OrderNo;
                        String createTime=orders.get(position-1).CreateTime;
                        String createTime2=orders.get(position-1).CreateTime2;
                        Bundle bundle = new Bundle();
                        bundle.putLong("orderID", orderID);
                        // Started without a result code, so coming back from details does not
                        // reload this list.
                        qStartActivity(OrderInfoActivity.class, bundle);
                    }

                }

        });
    }

    PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The reset runs 1500 ms after the pull, on a new Handler tied to the looper of the
            // thread that calls onRefresh.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // 重新刷新的时候去掉所有数据重新加载，保证加载的是最新数据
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
        // Enters the refresh state before the request; each callback path calls onRefreshComplete
        // to end it.
        mPullRefreshListView.setRefreshing();
        Map<String, String> params = new HashMap<String, String>();
        // The query carries the business id from UCUtils, the shop type, the fixed status, the
        // page number and the page size.
        params.put("businessid",
                UCUtils.getInstance().getBusinessID() + "");
        params.put("type", AppConstants.SHOP_TYPE + "");
        params.put("status", "10187");
        // Post-increment sends the current page and advances it at once. The first call sends 1
        // and leaves 2, whether or not the reply succeeds.
        params.put("pageIndex", pageIndex++ + "");
        params.put("pageSize", pageSize + "");
        String url = "https://orders.example/api/OrderInfo/GetList?" + NetUtils.makeUrlParams(params);
        // Queued on the shared Volley queue under TAG, and Volley delivers both callbacks on the
        // main thread.
        VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
                new AuthRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            private GetOrderListResult result;

                            @Override
                            public void onResponse(String text) {
                                QLog.i("text", text);
                                // apiRequestResult decides whether the body counts as success.
                                // Otherwise the list is hidden behind the prompt view.
                                if (apiRequestResult(text)) {
                                    result = (GetOrderListResult) ResultUtils.getResult(
                                            ServiceMap.ORDERLIST, text);
                                    promptView.setVisibility(View.GONE);
                                    lvLongordersrue
                                            .setVisibility(View.VISIBLE);
                                    progressWheel.stopSpinning();
                                    progressView.setVisibility(View.GONE);
                                    // totalCount is overwritten by each reply, so the latest
                                    // server count governs hasMore and onLoad.
                                    totalCount = result.totalCount;
                                    lvLongordersrue
                                            .setVisibility(View.VISIBLE);
                                    orders.addAll(result.data.orders);
                                    // The adapter receives only this page while orders accumulates
                                    // every page. Item clicks read orders, so the two must stay in
                                    // step.
                                    orderListAdapter.setData(result.data.orders);
                                    orderListAdapter.notifyDataSetChanged();
                                    // Compares all orders held against the total. With 25 in
                                    // total, pages of 10, 10 and 5 leave 10, 20 and 25 held, and
                                    // loading stops after the third.
                                    loadMoreAdapter.hasMore(orders.size() < totalCount);
                                    // A zero total swaps the list for the empty image and hint.
                                    // The prompt view then also acts as the reload target.
                                    if (totalCount == 0) {
                                        showToast("暂时没有订单");
                                        tvHint.setText("暂时没有订单,轻触屏幕重新加载");
                                        lvLongordersrue.setVisibility(View.GONE);
                                        promptView.setVisibility(View.VISIBLE);
                                        ivEmpty.setBackgroundResource(R.drawable.empty_data);
                                    }
                                    mPullRefreshListView.onRefreshComplete();
                                } else {
                                    mPullRefreshListView.onRefreshComplete();
                                    lvLongordersrue
                                            .setVisibility(View.GONE);
                                    promptView.setVisibility(View.VISIBLE);
                                    progressWheel.stopSpinning();
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // On a network error the page counter has already advanced, and a retry
                        // from the prompt view resets it to 1.
                        showToast(getString(R.string.net_network_error));
                        mPullRefreshListView.onRefreshComplete();
                        lvLongordersrue.setVisibility(View.GONE);
                        promptView.setVisibility(View.VISIBLE);
                        progressWheel.stopSpinning();
                        progressView.setVisibility(View.GONE);
                    }
                }), TAG);
    }

    @Override
    public void onLoad() {
        // Before the first reply totalCount is 0, so the footer triggers no request until a page
        // has arrived.
        if (listSize < totalCount) {
            getOrderListData();
        }
    }
}
