/*
 * Shows a paged, pull-to-refresh list of orders fetched with status 10186 and lets the user open
 * one on the details screen. getOrderListData requests one page of pageSize orders, appends the
 * reply to orders and the adapter, and tells the load-more footer whether more remain. The footer
 * calls onLoad for the next page. A pull gesture, a tap on the prompt view or an OK result from
 * the details screen each reset the paging fields and reload from page one. Messages go to the
 * Handler of the hosting LongOrderActivity: 100 when a details result arrives, and 200 with the
 * total after a first page.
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
import com.nornelio.client.mobile.activity.order.LongOrderActivity;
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
public class LongOrderPendingFragment extends BaseFragment implements OnLoadMoreListener {

    @From(R.id.lv_long_order_pending)
    private PullToRefreshListView mPullRefreshListView;

    /**
     * The ListView inside the pull-to-refresh wrapper; the adapter and the item click listener are
     * set on it, not on the wrapper.
     */
    private ListView lvLongorderpending;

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
    /**
     * Borrowed from the host activity in onCreate; both messages this fragment sends go through
     * it.
     */
    private Handler handler;

    private OrderListAdapter orderListAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    private List<Order> orders; // 订单集合
    /**
     * pageIndex is the next page to ask for and only advances after a successful reply, so a
     * failed page is asked for again.
     */
    private int pageIndex = 1; // 页码
    private int pageSize = 10;
    /**
     * Counts orders received since the last reset; onLoad and hasMore compare it with totalCount.
     * Example: totalCount 23 and pageSize 10 give listSize 10, 20 and 23 after three replies, and
     * the third leaves no more to load.
     */
    private int listSize = 0; // 获取列表大小
    private int totalCount = 0;
    /**
     * Index into orders of the order last opened, set in the item click handler.
     */
    private int mposition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is any other activity, so this fragment
        // only works inside LongOrderActivity.
        LongOrderActivity longOrderActivity = (LongOrderActivity) getActivity();
        handler = longOrderActivity.handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_long_order_pending, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView uses the views and starts the first request, so it runs here, after the
        // activity exists.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Only an OK result for request code 200, the code used when a row is opened, changes
        // anything; other results leave the list as it is.
        if(resultCode==Activity.RESULT_OK){
            switch(requestCode){
                case 200:
                    handler.sendEmptyMessage(100);
                    // remove throws IndexOutOfBoundsException if mposition is outside orders, for
                    // example if the list was reset while the details screen was open.
                    orders.remove(mposition);
                    pageIndex = 1;
                    listSize = 0;
                    totalCount = 0;
                    orders.clear();
                    // The adapter is emptied and the list reloaded from page 1, as the server's
                    // pages have shifted by the handled order.
                    orderListAdapter.removeAllItems();
                    orderListAdapter.setData(orders);
                    orderListAdapter.notifyDataSetChanged();
                    getOrderListData();
                    break;
            }
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The prompt view is shown on errors and empty results, so tapping it is the retry.
            // Without a network it only shows a toast and keeps the current state.
            case R.id.prompt_view:
                if (!Globals.isNetworkAvailable(getActivity())) {
                    showToast(getString(R.string.net_network_error));
                } else {
                    // Clears all four paging fields and empties the adapter before the request, so
                    // that page one replaces the old rows instead of being appended to them.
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
        lvLongorderpending = mPullRefreshListView.getRefreshableView();
        // The order adapter is wrapped by LoadMoreAdapter, which adds the footer, and the list
        // shows the wrapper.
        orderListAdapter = new OrderListAdapter(getActivity(),
                10185);
        loadMoreAdapter = new LoadMoreAdapter(getActivity(), orderListAdapter);
        loadMoreAdapter.setAutoLoad(true);          //设置自动加载数据
        loadMoreAdapter.setOnLoadMoreListener(this);
        lvLongorderpending.setAdapter(loadMoreAdapter);
        // Created before the first request, because the response and click handlers both read
        // orders.
        orders = new ArrayList<Order>();
        getOrderListData();

        lvLongorderpending.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPullRefreshListView.isRefreshing()) {
                    QLog.i("refresh", "正在刷新数据不响应点击事件");
                } else {
                        // Rows sit one place after their index in orders, so position 1 maps to
                        // orders.get(0).
                        mposition=position-1;
                        long orderID = orders.get(position - 1).OrderID;
                        Bundle bundle = new Bundle();
                        bundle.putLong("orderID", orderID);
                        bundle.putInt("Pending", 1);
                        // Opened for a result with request code 200, so onActivityResult can
                        // reload the list once the details screen returns OK.
                        qStartActivityForResult(OrderInfoActivity.class, bundle, 200);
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
        mPullRefreshListView.setRefreshing(false);
        Map<String, String> params = new HashMap<String, String>();
        // The query carries the business id from UCUtils, the shop type, the fixed status, the
        // page number and the page size. NetUtils.makeUrlParams joins them onto the URL.
        params.put("businessid",
                UCUtils.getInstance().getBusinessID() + "");
        params.put("type", AppConstants.SHOP_TYPE + "");
        params.put("status", "10186");
        params.put("pageIndex", pageIndex + "");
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
                                // Otherwise the prompt view replaces the list and no paging field
                                // changes.
                                if (apiRequestResult(text)) {
                                    result = (GetOrderListResult) ResultUtils.getResult(
                                            ServiceMap.ORDERLIST, text);
                                    promptView.setVisibility(View.GONE);
                                    lvLongorderpending
                                            .setVisibility(View.VISIBLE);
                                    progressWheel.stopSpinning();
                                    progressView.setVisibility(View.GONE);
                                    pageIndex++;
                                    totalCount = result.totalCount;
                                    // listSize grows by the orders actually returned, so a short
                                    // last page still stops loading. For example, 20 received plus
                                    // 3 gives 23 of 23.
                                    listSize += result.data.orders.size();
                                    orders.addAll(result.data.orders);
                                    // The adapter receives only this page while orders accumulates
                                    // every page. Item clicks read orders, so the two must stay in
                                    // step.
                                    orderListAdapter.setData(result.data.orders);
                                    orderListAdapter.notifyDataSetChanged();
                                    loadMoreAdapter.hasMore(listSize < result.totalCount);
                                    // pageIndex is 2 only right after the first page loads. The
                                    // count is therefore sent to the host once per reset, as
                                    // message 200.
                                    if (pageIndex == 2) {
                                        lvLongorderpending.setAdapter(loadMoreAdapter);
                                        Message msg=new Message();
                                        msg.obj=totalCount;
                                        msg.what=200;
                                        handler.sendMessage(msg);
                                    }
                                    // A zero total swaps the list for the empty image and hint.
                                    // The prompt view then also acts as the reload target.
                                    if (totalCount == 0) {
                                        showToast("暂时没有订单");
                                        tvHint.setText("暂时没有订单,轻触屏幕重新加载");
                                        lvLongorderpending.setVisibility(View.GONE);
                                        promptView.setVisibility(View.VISIBLE);
                                        ivEmpty.setBackgroundResource(R.drawable.empty_data);
                                    }
                                    // Each callback path ends the refresh state, including the
                                    // failure branch and the network error handler.
                                    mPullRefreshListView.onRefreshComplete();
                                } else {
                                    mPullRefreshListView.onRefreshComplete();
                                    lvLongorderpending
                                            .setVisibility(View.GONE);
                                    promptView.setVisibility(View.VISIBLE);
                                    progressWheel.stopSpinning();
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Paging state is left untouched on a network error, so a retry asks for
                        // the same page again.
                        showToast(getString(R.string.net_network_error));
                        mPullRefreshListView.onRefreshComplete();
                        lvLongorderpending.setVisibility(View.GONE);
                        promptView.setVisibility(View.VISIBLE);
                        progressWheel.stopSpinning();
                        progressView.setVisibility(View.GONE);
                    }
                }), TAG);
    }

    @Override
    public void onLoad() {
        // Before the first reply totalCount is 0, so no request fires until a page has arrived.
        // After listSize reaches totalCount the footer's calls are ignored.
        if (listSize < totalCount) {
            getOrderListData();
        }
    }
}
