/*
 * Shows the user's score entries as a paged list, grouped by day, that can be pulled to refresh.
 * integralListInit requests one page using pageIndex and pageSize. On success, groupByData appends
 * one header row per day and one row per entry to data, keeps integrals aligned with data row for
 * row, and then advances pageIndex. The load-more adapter calls onLoad to fetch further pages
 * while listSize is below the server's totalCount. Pull-to-refresh and a tap on the prompt view
 * both reset all paging state and reload from page 1; item taps look up the tapped row in
 * integrals to open a detail screen.
 */
package com.nornelio.client.mobile.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.IntegralDetailActivity;
import com.nornelio.client.mobile.adapter.IntegralListAdapter;
import com.nornelio.client.mobile.adapter.IntegralListAdapter.IntegralItem;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
import com.nornelio.client.mobile.domain.response.GetIntegralResult;
import com.nornelio.client.mobile.domain.response.GetIntegralResult.IntegralInfos;
import com.nornelio.client.mobile.domain.response.GetIntegralResult.ScoreInfo;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntegralFragment extends BaseFragment implements
        OnLoadMoreListener {
    private LayoutInflater inflater;
    /**
     * Next page to request. It starts at 1 and is incremented only after a page has been appended,
     * so a failed request repeats the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Number of score entries received so far, not counting date header rows. It is compared with
     * totalSize to decide whether more pages exist.
     */
    private int listSize = 0;
    /**
     * The server's totalCount from the latest successful response. It stays 0 until one arrives,
     * so onLoad requests nothing before the first page.
     */
    private int totalSize = 0;
    private View empty;
    @From(R.id.list_view)
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    /**
     * Adapter rows: a header item for each day, followed by that day's entries.
     */
    private List<IntegralItem> data;
    private LoadMoreAdapter loadMoreAdapter;
    private IntegralListAdapter integralAdapter;
    @From(R.id.tv_hint)
    private TextView tvHint; // 提示
    @From(R.id.iv_empty)
    private ImageView ivEmpty; // 空数据
    @From(R.id.progress)
    private View progressView; // loading
    @From(R.id.progresswheel)
    private ProgressWheel progressWheel;// 滑动小球
    @From(R.id.prompt_view)
    private RelativeLayout promptView; // 列表出错提示
    @From(R.id.btn_refresh)
    private Button btnRefresh; // 刷新

    /**
     * Runs parallel to data: a placeholder ScoreInfo at each header position and the entry itself
     * at each entry position, so a row index maps straight to its ScoreInfo.
     */
    private ArrayList<ScoreInfo> integrals;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frg_account, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inflater = LayoutInflater.from(getActivity());
        empty = inflater.inflate(R.layout.empty_view, null);
        data = new ArrayList<IntegralItem>();
        integrals = new ArrayList<ScoreInfo>();
        initView();

    }

    /**
     * 初始化View
     */
    private void initView() {
        integralAdapter = new IntegralListAdapter(getActivity());
        promptView.setOnClickListener(this);
        btnRefresh.setVisibility(View.GONE);
        progressWheel.spin();
        progressWheel.setSpinSpeed(6);
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        listView = mPullRefreshListView.getRefreshableView();
        // Wraps the row adapter to add load-more behaviour. It is set on the list only after the
        // first page arrives (see groupByData), so page 1 shows through the plain adapter set
        // below.
        loadMoreAdapter = new LoadMoreAdapter(getActivity(), integralAdapter);
        loadMoreAdapter.setAutoLoad(true);
        loadMoreAdapter.setOnLoadMoreListener(this);
        listView.setAdapter(integralAdapter);
        listView.setOnItemClickListener(this);
        integralListInit();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.prompt_view:
                // Without a network the tap only shows a toast and leaves the list and counters as
                // they are.
                if (!Globals.isNetworkAvailable(getActivity())) {
                    showToast(getString(R.string.net_network_error));
                    return;
                }
                // Clears the counters, both row lists and the adapter, and loads page 1 again.
                pageIndex = 1;
                listSize = 0;
                totalSize = 0;
                data.clear();
                integrals.clear();
                integralAdapter.removeAllItems();
                integralAdapter.setData(data);
                integralAdapter.notifyDataSetChanged();
                integralListInit();
                break;
        }
    }

    @Override
    public void onLoad() {
        // Fetches the next page only while fewer entries than totalCount have been received; with
        // totalSize at 0 nothing is requested.
        if (listSize < totalSize) {
            integralListInit();
        }
    }

    private OnRefreshListener mOnrefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The reset and reload run 1500 ms later on the thread that created the Handler, so
            // the refresh indicator stays up for at least that long.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pageIndex = 1;
                    listSize = 0;
                    totalSize = 0;
                    data.clear();
                    integrals.clear();
                    integralAdapter.removeAllItems();
                    integralAdapter.setData(data);
                    integralAdapter.notifyDataSetChanged();
                    integralListInit();

                }
            }, 1500);

        }
    };

    /**
     * 加载数据
     */
    private void integralListInit() {
        // The query carries the current pageIndex and the fixed pageSize of 20, passed through
        // NetUtils.makeUrlParams onto the URL.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        String url = "https://integral-api.example/api/IntegralInfo/getIntegralGroupDayList?"
                + NetUtils.makeUrlParams(params);
        VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
                new AuthRequest(Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                QLog.i("IntegralFragment", response);
                                // Only a response accepted by apiRequestResult is parsed;
                                // otherwise this callback leaves the views unchanged.
                                if (apiRequestResult(response)) {
                                    GetIntegralResult result = (GetIntegralResult) ResultUtils
                                            .getResult(
                                                    ServiceMap.GETINTEGRALLIST,
                                                    response);
                                    // Status code 1 is the success path; any other code shows the
                                    // server's message and the retry prompt.
                                    switch (result.bstatus.code) {
                                        case 1:
                                            promptView.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                            progressWheel.stopSpinning();
                                            progressView
                                                    .setVisibility(View.GONE);
                                            totalSize = result.totalCount;
                                            // A totalCount of 0 or less shows the empty-data
                                            // prompt, and tapping that prompt reloads through
                                            // onClick.
                                            if (totalSize <= 0 && isAdded()) {
                                                showToast("暂无数据");
                                                tvHint.setText("暂无数据,轻触屏幕重新加载");
                                                listView.setVisibility(View.GONE);
                                                promptView
                                                        .setVisibility(View.VISIBLE);
                                                ivEmpty.setBackgroundResource(R.drawable.empty_data);
                                                mPullRefreshListView
                                                        .onRefreshComplete();
                                                return;
                                            }
                                            // A page with no day groups ends the refresh without
                                            // changing pageIndex, listSize or the rows.
                                            if (QArrays
                                                    .isEmpty(result.data.integralInfos)) {
                                                mPullRefreshListView.onRefreshComplete();
                                                return;
                                            }
                                            groupByData(result.data.integralInfos);
                                            break;
                                        default:
                                            progressWheel.stopSpinning();
                                            showToast(result.bstatus.meassage);
                                            mPullRefreshListView.onRefreshComplete();
                                            listView.setVisibility(View.GONE);
                                            promptView.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                }
                            }

                        }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // getResources needs the fragment to be attached, so the toast is skipped
                        // when it is not, while the view changes below still run.
                        if (isAdded()) {
                            showToast(getResources().getString(
                                    R.string.net_network_error));
                        }
                        progressWheel.stopSpinning();
                        mPullRefreshListView.onRefreshComplete();
                        listView.setVisibility(View.GONE);
                        promptView.setVisibility(View.VISIBLE);
                    }
                }), TAG);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 分组数据
     */
    private void groupByData(List<IntegralInfos> integralInfos) {
        // Example: two days with 3 and 2 entries append 7 rows to data and 7 objects to integrals,
        // while listSize grows by 5.
        for (IntegralInfos integralInfo : integralInfos) {
            IntegralItem integralItem = null;
            IntegralItem integralItems = null;
            // 类型0：日期分组头
            integralItem = new IntegralItem(0, null, integralInfo.date);
            data.add(integralItem);
            QLog.i("integralFragment", integralInfo.date);
            // Placeholder for the header row, so integrals keeps the same index as data.
            integrals.add(new ScoreInfo());
            for (ScoreInfo scroInfo : integralInfo.dateList) {
                try {// 只保留空格后的时间部分
                    // Keeps the second space-separated token. A null value or one with no space
                    // throws, the exception is swallowed, and the value stays as it was.
                    scroInfo.CreateTime = scroInfo.CreateTime.split(" ")[1];
                } catch (Exception e) {
                }

                // 类型1：积分条目
                integralItems = new IntegralItem(1, scroInfo, null);
                data.add(integralItems);
                integrals.add(scroInfo);
                QLog.i("integralFragment", "时间：" + scroInfo.CreateTime + "积分：" + scroInfo.Score + "类型：" + scroInfo.Type + "状态" + scroInfo.Status);
            }
            // Counts entries only, as the server's totalCount does.
            listSize += integralInfo.dateList.size();
        }

        promptView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        progressWheel.stopSpinning();
        progressView.setVisibility(View.GONE);
        // Advanced only after a page has been appended, so the next onLoad asks for the following
        // page.
        pageIndex++;
        integralAdapter.setData(data);
        integralAdapter.notifyDataSetChanged();
        // Example: with totalSize 45 and 20 entries so far this passes true; once listSize reaches
        // 45 it passes false, and onLoad also stops requesting.
        loadMoreAdapter.hasMore(listSize < totalSize);
        // pageIndex is 2 right after the first page of each reset, so the load-more adapter
        // replaces the plain one at that point. Later pages only refresh the shared data list.
        if (pageIndex == 2) {
            listView.setAdapter(loadMoreAdapter);
        }

        if (totalSize == 0 && isAdded()) {
            showToast("暂无数据");
            tvHint.setText("暂无数据,轻触屏幕重新加载");
            listView.setVisibility(View.GONE);
            promptView.setVisibility(View.VISIBLE);
            ivEmpty.setBackgroundResource(R.drawable.empty_data);
        }
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        // Taps are ignored while a refresh is in progress, since the refresh callback clears data
        // and integrals.
        if (!mPullRefreshListView.isRefreshing()) {

            // position counts one list row ahead of the data rows, so position 1 maps to integrals
            // index 0.
            ScoreInfo integral = integrals.get(position - 1);
            // Goes on only if the ScoreInfo has at least one non-empty or non-zero field; a header
            // placeholder whose fields are all empty or zero does nothing.
            if (!TextUtils.isEmpty(integral.CreateTime) || !TextUtils.isEmpty(integral.Type) || integral.ID != 0 || integral.Score != 0 || integral.Status != 0 || integral.TypeID != 0 || !TextUtils.isEmpty(integral.RealteObjectID)) {
                // Only entries with a RealteObjectID open IntegralDetailActivity, passing ID in
                // myBundle under "id"; other entries show a toast.
                if (!TextUtils.isEmpty(integral.RealteObjectID)) {
                    myBundle.putInt("id", integral.ID);
                    qStartActivity(IntegralDetailActivity.class, myBundle);
                } else {
                    showToast("暂无积分详情");
                }
            }
        }
    }
}
