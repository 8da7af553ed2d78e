/*
 * Lists a business's employees page by page, with pull-to-refresh, automatic load-more and a
 * per-row enable/disable toggle. getEmployee fetches the page named by pageIndex, appends it to
 * list and pushes list to EmployeeListAdapter. That adapter sits inside a LoadMoreAdapter, which
 * is attached to the ListView once the first page arrives. pageIndex, listSize and totalSize form
 * the shared paging state, read by onLoad and reset by pull-to-refresh and by the retry prompt. A
 * toggle tap stores the target row and its new Disable value in fields, and SetDisable sends them.
 * The reply then updates that row locally instead of reloading the list.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.EmployeeListAdapter;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.domain.response.EmployeeListResult;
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

public class ShoperMangerActivity extends BaseActivity implements OnLoadMoreListener {


    @From(R.id.iv_left)
    private ImageView ivLeft;
    @From(R.id.iv_right)
    private ImageView ivRight;
    @From(R.id.tv_title)
    private TextView tvTitle;
    @From(R.id.progress)
    private View progressView;
    @From(R.id.prompt_view)
    private RelativeLayout promptView;
    @From(R.id.progresswheel)
    private ProgressWheel progressWheel;
    @From(R.id.lv_shopmanger)
    private PullToRefreshListView mPullRefreshListView;
    @From(R.id.iv_empty)
    private ImageView ivEmpty;
    @From(R.id.tv_hint)
    private TextView tvHint;

    @From(R.id.btn_refresh)
    private Button btnRefresh;
    /**
     * This is the page to request next. It starts at 1 and goes up by one after each successful
     * page, so a value of 2 means the first page has just arrived.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private List<EmployeeListResult.Employee> list;
    private EmployeeListAdapter employeeListAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    private ListView lvShopmanger;
    /**
     * listSize counts the rows loaded so far and totalSize holds the server's totalCount. Loading
     * more continues only while listSize is less than totalSize.
     */
    private int listSize = 0;//当前已经显示的list
    private int totalSize = 0; //返回结果的总结果数
    /**
     * EmployeeID, Disable and mposition carry the row being toggled from the button tap to the
     * SetDisable response. Disable holds the value being requested, not the row's current value.
     */
    private int EmployeeID; //员工ID
    private int Disable;//员工是否被禁用
    private int mposition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_shoper_manger);
        tvTitle.setText(getResources().getString(R.string.shoper_manage));
        initView();
    }

    private void initView() {
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        promptView.setOnClickListener(this);
        btnRefresh.setVisibility(View.GONE);
        // The wheel keeps spinning until the first response or error stops it.
        progressWheel.spin();
        progressWheel.setSpinSpeed(6);

        //设置下拉刷新
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        // This is the inner ListView. Adapters and item clicks are set on it, while refresh events
        // come from the wrapping PullToRefreshListView.
        lvShopmanger = mPullRefreshListView.getRefreshableView();

        list = new ArrayList<EmployeeListResult.Employee>();
        employeeListAdapter = new EmployeeListAdapter(this);
        // LoadMoreAdapter wraps the employee adapter and calls onLoad through this listener when
        // auto-loading is triggered.
        loadMoreAdapter = new LoadMoreAdapter(this, employeeListAdapter);
        loadMoreAdapter.setAutoLoad(true);
        loadMoreAdapter.setOnLoadMoreListener(this);
        getEmployee();
        employeeListAdapter.setEmployeeEditBtnClickListener(new EmployeeListAdapter.EmployeeEditBtnClickListener() {
            @Override
            public void employeeEditBtnClicked(int position, int btntag, int state,int employeeID) {
                // Only button tag 1 is handled, and the row at position 0 is skipped. The stored
                // value is the opposite of the row's current Disable. For example, a row with
                // Disable 0 sends 1, and a row with Disable 1 sends 0.
                switch (btntag) {
                    case 1:
                        if (position == 0) {
                        } else {
                            EmployeeID = list.get(position).EmployeeID;
                            Disable = list.get(position).Disable;
                            QLog.d("text",Disable+"");
                            mposition = position;
                            if(Disable==0){
                                Disable=1;
                            }else{
                                Disable=0;
                            }
                            QLog.d("text",Disable+"");
                            SetDisable();
                         }
                        break;
                    default:
                        break;
                }
            }
        });

        lvShopmanger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List view positions run one ahead of list indices, so position - 1 is the data
                // index. The row at data index 0 is not clickable, which matches the edit
                // callback.
                if ((position - 1) == 0) {

                } else {
                    // A disabled employee only gets a toast. An enabled one opens SetShoperPower,
                    // with fg set to 1 and its EmployeeID placed in myBundle.
                    if (list.get(position - 1).Disable == 1) {
                        showToast(getResources().getString(R.string.shopermanger_forbidden));
                    } else {
                        myBundle.putInt("fg", 1);
                        myBundle.putInt("EmployeeID", list.get(position - 1).EmployeeID);
                        qStartActivity(SetShoperPower.class, myBundle);
                    }
                }
            }
        });
    }

    private void getEmployee() {
        // The query is rebuilt on each call from the current pageIndex and pageSize, so a call
        // after a reset fetches page 1 again. For example, pageIndex 3 with pageSize 10 asks for
        // the third group of ten.
        final String url = "http://shop.example/api/EmployeeInfo/GetAll?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("BusinessID", UCUtils.getInstance().getBusinessID() + "");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        QLog.i("text", url + NetUtils.makeUrlParams(params));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.GET, url + NetUtils.makeUrlParams(params), new Response.Listener<String>() {
            private EmployeeListResult result;

            @Override
            public void onResponse(String response) {
                QLog.i("text", response);
                if (apiRequestResult(response)) {
                    result = (EmployeeListResult) ResultUtils.getResult(ServiceMap.EMPLOYEELIST, response);
                    promptView.setVisibility(View.GONE);
                    lvShopmanger.setVisibility(View.VISIBLE);
                    progressWheel.stopSpinning();
                    progressView.setVisibility(View.GONE);
                    // Each success moves to the next page and appends the rows. With a totalCount
                    // of 25 and pages of 10, listSize goes 10, 20, 25, and hasMore becomes false
                    // on the third page.
                    pageIndex++;
                    totalSize = result.totalCount;
                    listSize += result.data.employees.size();
                    list.addAll(result.data.employees);
                    employeeListAdapter.setData(list);
                    employeeListAdapter.notifyDataSetChanged();
                    loadMoreAdapter.hasMore(listSize < result.totalCount);
                    //设置第一次自动刷新
                    if (pageIndex == 2) {
                        // This runs only when the first page has just arrived, which is when
                        // pageIndex has gone from 1 to 2. Later pages reuse the adapter that is
                        // already attached.
                        lvShopmanger.setAdapter(loadMoreAdapter);
                    }
                    // A totalSize of 0 hides the list and shows the empty-state prompt with its
                    // own hint text and image.
                    if (totalSize == 0) {
                        showToast(getResources().getString(R.string.no_shopermanger));
                        lvShopmanger.setVisibility(View.GONE);
                        tvHint.setText(getResources().getString(R.string.no_shopermanger));
                        promptView.setVisibility(View.VISIBLE);
                        ivEmpty.setBackgroundResource(R.drawable.bg_shoper_manger);
                    }
                    // onRefreshComplete is called on every outcome, success, rejection or network
                    // error, so the refresh header never stays open.
                    mPullRefreshListView.onRefreshComplete();
                } else {
                    // A rejected response shows the prompt view, which also serves as a
                    // tap-to-retry target in onClick.
                    progressWheel.stopSpinning();
                    mPullRefreshListView.onRefreshComplete();
                    lvShopmanger.setVisibility(View.GONE);
                    promptView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                promptView.setVisibility(View.VISIBLE);
                showToast(getString(R.string.net_network_error));
                mPullRefreshListView.onRefreshComplete();
                lvShopmanger.setVisibility(View.GONE);
                progressWheel.stopSpinning();
            }
        }), TAG);
    }

    /**
     * 下拉刷新的监听事件
     */
    PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

        // The reset waits 1500 ms on a Handler bound to the calling thread's looper. It then
        // clears the paging state, the list and the adapter, and reloads from page 1.
        @Override
        public void onRefresh() {
            //下拉刷新
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageIndex = 1;
                    listSize = 0; //当前已经显示的list
                    totalSize = 0;
                    list.clear();
                    employeeListAdapter.removeAllItems();
                    employeeListAdapter.setData(list);
                    employeeListAdapter.notifyDataSetChanged();
                    getEmployee();
                }
            }, 1500);
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                qStartActivity(AddNewShoperActivity.class);
                break;
            case R.id.prompt_view:
                // Retrying from the prompt runs only when the network is available. It resets
                // pageIndex, listSize and list, then reloads page 1.
                if (!Globals.isNetworkAvailable(this)) {
                    showToast(getString(R.string.net_network_error));
                } else {
                    pageIndex = 1;
                    listSize = 0;
                    list.clear();
                    getEmployee();
                }
                break;
        }
    }

    @Override
    public void onLoad() {
        // The next page is fetched only while rows remain. Once listSize reaches totalSize, onLoad
        // does nothing.
        if (listSize >= totalSize) {
        } else {
            getEmployee();
        }
    }

    private void SetDisable() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("EmployeeID", EmployeeID+"");
        params.put("Disable", Disable+"");
        String url = "http://shop.example/api/EmployeeInfo/SetDisable?" + NetUtils.makeUrlParams(params);
        QLog.i("text", url);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                QLog.d("text",response);
                // If the error result carries code -2, the server's message is shown,
                // LoginActivity opens and this screen closes. Any other response is parsed as a
                // SETDISABLE result.
                if (ResultUtils.getErrorResult(response).bstatus.code == -2) {
                    showToast(ResultUtils.getErrorResult(response).bstatus.meassage);
                    qStartActivity(LoginActivity.class);
                    finish();
                } else {
                    BaseResult result = ResultUtils.getResult(ServiceMap.SETDISABLE, response);
                    switch (result.bstatus.code) {
                        // On code 1, the row at mposition takes the requested Disable value and
                        // the adapter is redrawn without a reload. Any other code only shows the
                        // server's message.
                        case 1:
                            if (Disable==1) {
                                list.get(mposition).Disable = 1;
                                employeeListAdapter.setData(list);
                                employeeListAdapter.notifyDataSetChanged();
                            } else {
                                list.get(mposition).Disable = 0;
                                employeeListAdapter.setData(list);
                                employeeListAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            showToast(result.bstatus.meassage);
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(getString(R.string.net_network_error));
            }
        }), TAG);
    }

    /**
     * This request class sends the same two values as POST form parameters through getParams. The
     * values are read from the fields at the moment Volley builds the request body.
     */
    class SetDisableRequest extends AuthRequest {

        public SetDisableRequest(int method, String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            params.put("EmployeeID", EmployeeID+"");
            params.put("Disable", Disable+"");
            return params;
        }
    }
}
