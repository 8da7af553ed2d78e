/*
 * Lists the account's integral records grouped by day, page by page, with pull-to-refresh,
 * load-more and a retry prompt, and shows the integral balance above them. initViews builds the
 * views and requests the first page. Each reply goes through showIntegralInfos, which appends a
 * date header and its entries to listItems while growing scoreInfos to the same length. pageIndex,
 * loadedCount and totalCount are the shared paging state: refresh and the retry prompt reset them,
 * each shown page advances them, and onLoadMore requests another page only while fewer entries
 * than totalCount are loaded.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.IntegralAdapter;
import com.nornelio.client.mobile.adapter.IntegralItem;
import com.nornelio.client.mobile.adapter.LoadMoreWrapper;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
import com.nornelio.client.mobile.domain.response.GetIntegralResult;
import com.nornelio.client.mobile.domain.response.GetResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.pulltorefresh.OnRefreshListener;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;
import com.nornelio.client.mobile.utils.LogUtils;
import com.nornelio.client.mobile.utils.NetworkUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountIntegralDetialActivity extends BaseActivity implements OnLoadMoreListener {
    protected static final String TAG = AccountIntegralDetialActivity.class.getName();
    @ViewInject(id = R.id.btn_left)
    private ImageView backButton;
    @ViewInject(id = R.id.title)
    private TextView titleView;
    @ViewInject(id = R.id.acount_integral_info)
    TextView integralInfoView;
    @ViewInject(id = R.id.list_view)
    PullToRefreshListView listView;
    ListView contentListView;
    @ViewInject(id = R.id.prompt_view)
    RelativeLayout promptView;
    @ViewInject(id = R.id.btn_refresh)
    private Button refreshButton;
    @ViewInject(id = R.id.progresswheel)
    ProgressWheel progressWheel;
    @ViewInject(id = R.id.progress)
    View progressView;
    @ViewInject(id = R.id.tv_hint)
    TextView hintView;
    @ViewInject(id = R.id.iv_empty)
    ImageView emptyImageView;

    /**
     * listItems and scoreInfos grow in step: a date header adds an item to listItems and a blank
     * ScoreInfo to scoreInfos, and each entry adds one to both, so a row position indexes the same
     * place in both lists.
     */
    IntegralAdapter adapter;
    List<IntegralItem> listItems;
    ArrayList<GetIntegralResult.ScoreInfo> scoreInfos;

    /**
     * Wraps adapter to add load-more behaviour; it replaces the plain adapter on the list once the
     * first page is shown.
     */
    private LoadMoreWrapper loadMoreWrapper;

    /**
     * Next page to request; it starts at 1 and rises by one only after a page is shown, so a
     * failed request asks for the same page again.
     */
    int pageIndex = 1;
    private int pageSize = 20;
    /**
     * loadedCount counts entries but not date headers; totalCount is the ItemCount of the latest
     * reply, and more pages are requested only while loadedCount is below it.
     */
    int loadedCount = 0;
    int totalCount = 0;

    /**
     * Clears both lists and all paging state before asking for page 1, so a pull replaces the data
     * rather than appending to it.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            scoreInfos.clear();
            listItems.clear();
            loadedCount = 0;
            totalCount = 0;
            pageIndex = 1;
            loadIntegralPage();
        }
    };

    private void initPlaceholder() {

    }

    /**
     * Shows IntegralBalance from the balance endpoint; a failed reply shows its message and a
     * transport error leaves the text unchanged.
     */
    private void loadUsableBalance() {
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
                new AuthRequest<GetResult>(Method.GET, "https://api.example/api/BusinessAccount/GetUsableBalance", new Listener<GetResult>() {
                    @Override
                    public void onResponse(GetResult response) {
                        if (response.Succeed) {
                            integralInfoView.setText(String.valueOf(response.data.IntegralBalance));
                        } else {
                            showToast(response.ExceptionMessage);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                    }
                }), TAG);
    }


    /**
     * The query carries the current pageIndex and pageSize, for example 2 and 20 for the second
     * page, built by NetUtils.makeUrlParams; the request is tagged with TAG.
     */
    final void loadIntegralPage() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("pageIndex", pageIndex + "");
        param.put("pageSize", pageSize + "");
        String url = "https://api.example/api/IntegralInfo/getIntegralGroupDayList?" + NetUtils.makeUrlParams(param);

        VolleySingleton.getInstance(AccountIntegralDetialActivity.this).addToRequestQueue(
                new AuthRequest<GetIntegralResult>(Method.GET, url, new Listener<GetIntegralResult>() {
                    @Override
                    public void onResponse(GetIntegralResult response) {
                        // Any reply with data is shown, and ItemCount becomes totalCount before
                        // the rows are appended; without data, as on a transport error, the
                        // spinner stops, the retry prompt shows and the adapter is rebound to
                        // whatever listItems holds so far.
                        if (response != null && response.data != null) {
                            totalCount = response.data.ItemCount;
                            showIntegralInfos(response.data.integralInfos);
                        } else {
                            progressWheel.stopSpinning();
                            progressView.setVisibility(View.GONE);
                            promptView.setVisibility(View.VISIBLE);
                            adapter.setData(listItems);
                            adapter.notifyDataSetChanged();
                            listView.onRefreshComplete();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        progressWheel.stopSpinning();
                        progressView.setVisibility(View.GONE);
                        promptView.setVisibility(View.VISIBLE);
                        adapter.setData(listItems);
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                    }
                }), TAG);
    }

    /**
     * Appends one page: each day adds a header row, then one row per entry, before the paging
     * state advances and the adapter is refreshed.
     */
    private void showIntegralInfos(List<GetIntegralResult.IntegralInfos> arrayList) {
        IntegralItem integralItem;
        int addedCount = 0;
        for (GetIntegralResult.IntegralInfos items : arrayList) {
            // 0：日期标题项，1：积分内容项
            integralItem = new IntegralItem(0, null, items.date);
            // The header row gets a blank ScoreInfo in scoreInfos to keep indexes aligned;
            // onItemClick recognises it by its all-default fields.
            listItems.add(integralItem);
            LogUtils.log("integralFragment", items.date);
            scoreInfos.add(new GetIntegralResult.ScoreInfo());// 断点位置记录
            for (GetIntegralResult.ScoreInfo intItem : items.dateList) {
                try {
                    // Keeps only the part after the first space, so "d 10:30" becomes "10:30";
                    // with no space, index 1 is out of bounds and the caught exception leaves the
                    // original value.
                    intItem.CreateTime = intItem.CreateTime.split(" ")[1];
                } catch (Exception e) {
                    // 时间中没有空格时保留原值
                }
                integralItem = new IntegralItem(1, intItem, null);
                listItems.add(integralItem);
                scoreInfos.add(intItem);
                // Only entries are counted here; header rows are not added to loadedCount.
                addedCount++;
                LogUtils.log("integralFragment", "时间：" + intItem.CreateTime + "积分：" + intItem.Score + "类型：" + intItem.Type + "状态" + intItem.Status);
            }
        }

        promptView.setVisibility(View.GONE);
        contentListView.setVisibility(View.VISIBLE);

        progressWheel.stopSpinning();
        progressView.setVisibility(View.GONE);

        pageIndex++;
        loadedCount += addedCount;
        // 加载后刷新
        adapter.setData(listItems);
        adapter.notifyDataSetChanged();
        // With totalCount 45 and 20 entries per page, loadedCount reaches 20, 40, then 45, so
        // hasMore stays true after pages 1 and 2 and turns false after page 3.
        loadMoreWrapper.setHasMore(loadedCount < totalCount);
        // pageIndex is 2 only right after page 1 has been shown, on first load or after a reset,
        // which is when the list switches to loadMoreWrapper.
        if (pageIndex == 2) {
            contentListView.setAdapter(loadMoreWrapper);
        }
        // A totalCount of 0 hides the list and reuses the prompt as an empty-data notice whose tap
        // reloads.
        if (totalCount == 0) {
            showToast("暂无数据");
            hintView.setText("暂无数据,轻触屏幕重新加载");
            contentListView.setVisibility(View.GONE);
            promptView.setVisibility(View.VISIBLE);
            emptyImageView.setBackgroundResource(R.drawable.empty_data);
        }
        listView.onRefreshComplete();
    }

    /**
     * Both lists must exist before the first request; page 1 is requested last, after the
     * listeners and adapters are in place.
     */
    private void initViews() {
        listItems = new ArrayList<IntegralItem>();
        scoreInfos = new ArrayList<GetIntegralResult.ScoreInfo>();
        titleView.setText("积分明细");
        adapter = new IntegralAdapter(this);
        promptView.setOnClickListener(this);
        refreshButton.setVisibility(View.GONE);
        progressWheel.startSpinning();
        progressWheel.setSpinSpeed(6);
        listView.setOnRefreshListener(refreshListener);
        // The pull-to-refresh view's content is cast to ListView and starts on the plain adapter.
        contentListView = (ListView) listView.getContentView();
        loadMoreWrapper = new LoadMoreWrapper(this, adapter);
        loadMoreWrapper.setLoadMoreEnabled(true);
        loadMoreWrapper.setOnLoadMoreListener(this);
        contentListView.setAdapter(adapter);
        contentListView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        loadIntegralPage();
    }

    @Override
    public void onLoadMore() {
        // Guards against extra requests once every entry counted by totalCount is loaded.
        if (loadedCount < totalCount)
            loadIntegralPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.prompt_view:// 加载失败之后，点击父布局
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast(getString(R.string.net_network_error));
                    return;
                }
                // Same reset as a pull refresh, done only after the network check passes.
                scoreInfos.clear();
                listItems.clear();
                loadedCount = 0;
                totalCount = 0;
                pageIndex = 1;
                loadIntegralPage();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews starts the first page request and loadUsableBalance the balance request; the
        // two replies are handled independently.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_integraldetail);
        initViews();
        loadUsableBalance();
        initPlaceholder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        super.onItemClick(arg0, arg1, arg2, arg3);
        // Clicks during a refresh are ignored, since onRefresh has just cleared scoreInfos and the
        // position would not match.
        if (!listView.isRefreshing()) {
            // The clicked position minus one indexes scoreInfos; an entry with every field empty
            // or zero is a header placeholder, so the click does nothing.
            GetIntegralResult.ScoreInfo info = scoreInfos.get(arg2 - 1);
            if (TextUtils.isEmpty(info.CreateTime) && TextUtils.isEmpty(info.Type) && info.ID == 0 && info.Score == 0 && info.Status == 0 && info.TypeID == 0
                    && TextUtils.isEmpty(info.RealteObjectID)) {
            } else {
                // Only entries with a RealteObjectID open IntegralDetailActivity, passing the
                // entry ID as "id" in extras; others show a notice.
                if (!TextUtils.isEmpty(info.RealteObjectID)) {
                    extras.putInt("id", info.ID);
                    openActivity(IntegralDetailActivity.class, extras);
                } else {
                    showToast("暂无积分详情");
                }
            }
        }
    }
}
