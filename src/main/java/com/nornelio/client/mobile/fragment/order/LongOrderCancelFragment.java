/*
 * Shows a paged list of orders fetched from a GET endpoint filtered by business ID, shop type and
 * a fixed status code, ten per page. getOrderListData is the single loader. initView calls it for
 * page one. The pull-to-refresh listener and a tap on the prompt view reset the paging state and
 * the list before calling it, and onLoad calls it for each further page while fewer orders are
 * held than the server's total. pageIndex, listSize, totalCount and orders are shared by all these
 * paths, and requestSeq lets only the newest request's callbacks touch the UI. Tapping a row opens
 * the order detail screen with that order's ID.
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

public class LongOrderCancelFragment extends BaseFragment implements OnLoadMoreListener
{

    @From(R.id.btn_refresh)
    private Button btnRefresh;
    @From(R.id.prompt_view)
    private RelativeLayout promptView;
    @From(R.id.tv_hint)
    private TextView tvHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @From(R.id.lv_long_order_cancel)
    private PullToRefreshListView mPullRefreshListView;
    private ListView lvLongordercancel;

    @From(R.id.progress)
    private View progressView;

    @From(R.id.progresswheel)
    private ProgressWheel progressWheel;

    private OrderListAdapter orderListAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    private List<Order> orders;

    /**
     * Next page to request; getOrderListData sends the current value and then increments it, so
     * after the first load it holds 2.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * listSize is the count of orders gathered so far and totalCount is the total reported by the
     * last successful response; onLoad compares them to decide whether another page exists.
     */
    private int listSize = 0;
    private int totalCount = 0;
    /** Sequence of the latest request; responses from earlier requests are ignored. */
    private int requestSeq = 0;

    @From(R.id.iv_empty)
    private ImageView ivEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frg_long_order_cancel, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
    }

    /**
     * Only the prompt view is handled here; it is shown after an error or an empty result, and
     * tapping it reloads from page one.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.prompt_view:
                // When offline nothing is reset, so the existing list and paging state stay as
                // they are.
                if (!Globals.isNetworkAvailable(getActivity())){
                    showToast(getString(R.string.net_network_error));
                    return;
                }
                pageIndex = 1;

                // Paging state is reset and both the local list and the adapter are emptied before
                // the reload, otherwise the first page would be appended after the old rows.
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

    /**
     * 刷新事件
     */
    PullToRefreshBase.OnRefreshListener mOnrefreshListener=new PullToRefreshBase.OnRefreshListener()
    {
        @Override
        public void onRefresh() {
            // The reset and reload run after a 1500 ms delay through a new Handler, on the looper
            // of the thread that created it; the steps mirror the prompt-view tap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageIndex=1;
                    listSize=0;
                    totalCount=0;
                    orders.clear();
                    orderListAdapter.removeAllItems();
                    orderListAdapter.setData(orders);
                    orderListAdapter.notifyDataSetChanged();
                    getOrderListData();
                }
            },1500);
        }

    };


    /**
     * 初始化
     */
    private void initView(){

        promptView.setOnClickListener(this);

        btnRefresh.setVisibility(View.GONE);

        progressWheel.spin();
        progressWheel.setSpinSpeed(6);

        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        lvLongordercancel = mPullRefreshListView.getRefreshableView();

        // The second argument is passed to the adapter unchanged; its meaning is set by
        // OrderListAdapter.
        orderListAdapter = new OrderListAdapter(getActivity(),10189);
        loadMoreAdapter = new LoadMoreAdapter(getActivity(), orderListAdapter);
        // The load-more wrapper reports requests for more rows to onLoad through the listener
        // registered on the next line.
        loadMoreAdapter.setAutoLoad(true);
        loadMoreAdapter.setOnLoadMoreListener(this);
        lvLongordercancel.setAdapter(loadMoreAdapter);

        // orders must exist before getOrderListData runs, because its response appends to this
        // list.
        orders = new ArrayList<Order>();
        getOrderListData();
        lvLongordercancel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while a refresh is in progress, since the list may be in the
                // middle of a reset.
                if (mPullRefreshListView.isRefreshing()){
                    QLog.i("refresh","正在刷新数据不响应点击事件");
                    return;
                }
                // The click position is one ahead of the index into orders: row position 1 reads
                // orders.get(0).
                long orderID = orders.get(position - 1).OrderID;
                String orderNo = orders.get(position - 1).OrderNo;
                String createTime = orders.get(position - 1).CreateTime;
                String createTime2 = orders.get(position - 1).CreateTime2;
                Bundle bundle = new Bundle();
                bundle.putLong("orderID",orderID);
                qStartActivity(OrderInfoActivity.class,bundle);

            }
        });


    }

    /**
     * 获取数据
     */
    private void getOrderListData(){
        mPullRefreshListView.setRefreshing(false);
        // Each call takes a new sequence number, and the callbacks drop their response if a later
        // call has started since. Example: a page-2 request gets seq 2, then a refresh issues seq
        // 3, so the page-2 reply that arrives afterwards is discarded.
        final int seq = ++requestSeq;
        Map<String, String> params = new HashMap<String, String>();
        params.put("businessid", UCUtils.getInstance().getBusinessID() + "");
        params.put("type", AppConstants.SHOP_TYPE + "");
        params.put("status", "10190");
        // Post-increment: the request carries the current page and the field moves on to the next
        // one, for example it sends 1 and leaves 2.
        params.put("pageIndex", pageIndex++ +"");
        params.put("pageSize",pageSize + "");
        String url = "http://shop.example/api/OrderInfo/GetList?"+ NetUtils.makeUrlParams(params);
        AuthRequest request = new AuthRequest(Request.Method.GET, url,new Response.Listener<String>() {
            private GetOrderListResult result;
            @Override
            public void onResponse(String response) {
                QLog.i("text", response);
                if (seq != requestSeq) {
                    return;
                }
                // apiRequestResult decides whether the body counts as success; only then is the
                // body parsed as the order-list result.
                if (apiRequestResult(response)){
                    result = (GetOrderListResult) ResultUtils
                            .getResult(ServiceMap.ORDERLIST,response);
                    promptView.setVisibility(View.GONE);
                    lvLongordercancel.setVisibility(View.VISIBLE);
                    progressWheel.stopSpinning();
                    progressView.setVisibility(View.GONE);
                    totalCount = result.totalCount;
                    lvLongordercancel.setVisibility(View.VISIBLE);
                    // The new page is appended to orders, and listSize records the total gathered
                    // so far for onLoad.
                    orders.addAll(result.data.orders);
                    listSize = orders.size();
                    orderListAdapter.setData(result.data.orders);
                    orderListAdapter.notifyDataSetChanged();
                    // Load-more stays enabled only while fewer orders are held than totalCount.
                    // With totalCount 25 this is true after page one (10) and page two (20) and
                    // false after page three (25).
                    loadMoreAdapter.hasMore(orders.size() < totalCount);
                    // A zero total swaps the list for the prompt view and the empty image, and
                    // tapping the prompt reloads.
                    if (totalCount == 0){
                        showToast("暂时没有订单");
                        tvHint.setText("暂时没有订单,轻触屏幕重新加载");
                        lvLongordercancel.setVisibility(View.GONE);
                        promptView.setVisibility(View.VISIBLE);
                        ivEmpty.setBackgroundResource(R.drawable.empty_data);
                    }
                    mPullRefreshListView.onRefreshComplete();
                }else{
                    mPullRefreshListView.onRefreshComplete();
                    lvLongordercancel.setVisibility(View.GONE);
                    promptView.setVisibility(View.VISIBLE);
                    progressWheel.stopSpinning();
                    progressView.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != requestSeq) {
                    return;
                }
                showToast(getString(R.string.net_network_error));
                mPullRefreshListView.onRefreshComplete();
                lvLongordercancel.setVisibility(View.GONE);
                promptView.setVisibility(View.VISIBLE);
                progressWheel.stopSpinning();
                progressView.setVisibility(View.GONE);
            }
        });
        // The request is queued in the shared Volley queue under this fragment's TAG.
        VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(request,
                TAG);
    }

    @Override
    public void onLoad() {
        if (listSize < totalCount){
            getOrderListData();
        }

    }
}
