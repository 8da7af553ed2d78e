/*
 * Shows the merchant's account transactions as a paged, pull-to-refresh list grouped by date,
 * filtered by an account type set from the host AccountActivity. balanceListInit fetches one page
 * over Volley and hands a non-empty result to groupByData, which appends rows to the two
 * index-aligned lists data and transactions. Pull-to-refresh, a tap on the prompt view and a
 * filter change reset the shared paging state before refetching; onLoad fetches more only while
 * listSize is below totalSize.
 */
package com.nornelio.client.mobile.fragment;

import android.app.Activity;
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
import com.nornelio.client.mobile.activity.AccountActivity;
import com.nornelio.client.mobile.activity.IncomeActivity;
import com.nornelio.client.mobile.adapter.AccountListAdapter;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
import com.nornelio.client.mobile.domain.response.SwipIncomeResult;
import com.nornelio.client.mobile.inter.onScreeningAccountListener;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshBase;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 账户管理
 * */
public class AccountFragment extends BaseFragment implements
		onScreeningAccountListener,OnLoadMoreListener {

	protected static final String TAG = AccountFragment.class.getName();
	
	@From(R.id.list_view)
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private AccountListAdapter accountAdapter;
	private LoadMoreAdapter loadMoreAdapter;
	/**
	 * Next page to request; starts at 1 and only groupByData advances it, so a failed or empty
	 * fetch retries the same page.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private List<AccountListAdapter.ListItem> data;
	/**
	 * Parallel to data: a real Transaction for each transaction row and an empty placeholder for
	 * each date header, so a row position maps to the same index in both lists.
	 */
	private List<SwipIncomeResult.Transaction> transactions;
	/**
	 * Transactions received so far, excluding header rows; compared with totalSize to decide
	 * whether more pages exist.
	 */
	private int listSize = 0;
	private int totalSize = 0;
	/**
	 * Account type sent as the type query parameter; starts at 0, is set by onScreeningAccount and
	 * is reused by every refetch.
	 */
	private int accountScreening_Flag = 0;

	@From(R.id.progress)
	private View progressView;
	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;
	@From(R.id.btn_refresh)
	private Button btnRefresh;
	@From(R.id.prompt_view)
	private RelativeLayout promptView;
	@From(R.id.iv_empty)
	private ImageView ivEmpty;
	@From(R.id.tv_hint)
	private TextView tvHint;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host, so this fragment only works inside AccountActivity; registering here
		// lets the activity call onScreeningAccount when the filter changes.
		AccountActivity activity = (AccountActivity) getActivity();
		activity.setOnScreeningAccount(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_account, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		data = new ArrayList<AccountListAdapter.ListItem>();
		transactions = new ArrayList<SwipIncomeResult.Transaction>();
		initView();
	}

	private void initView() {
		accountAdapter = new AccountListAdapter(getActivity());

		promptView.setOnClickListener(this);
		btnRefresh.setVisibility(View.GONE);
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);

		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		listView = mPullRefreshListView.getRefreshableView();
		loadMoreAdapter = new LoadMoreAdapter(getActivity(), accountAdapter);
		loadMoreAdapter.setAutoLoad(true);
		loadMoreAdapter.setOnLoadMoreListener(this);

		// The plain adapter is used until the first page arrives; groupByData then swaps in
		// loadMoreAdapter, which wraps it.
		listView.setAdapter(accountAdapter);
		listView.setOnItemClickListener(this);

		balanceListInit(accountScreening_Flag);
	}

	private mOnRefreshListener mOnrefreshListener = new mOnRefreshListener();

	private class mOnRefreshListener implements PullToRefreshBase.OnRefreshListener {

		@Override
		public void onRefresh() {
			// The reset and refetch run 1500 ms after the pull, posted on a Handler bound to the
			// calling thread.
			Handler handler = new Handler();
			Runnable r = new Runnable() {
				public void run() {
					// Full reset of paging state and both parallel lists before reloading page 1;
					// clearing only one of data and transactions would misalign item clicks.
					pageIndex = 1;
					listSize = 0;
					totalSize = 0;
					transactions.clear();
					data.clear();
					accountAdapter.removeAllItems();
					accountAdapter.setData(data);
					accountAdapter.notifyDataSetChanged();
					balanceListInit(accountScreening_Flag);
				}
			};
			handler.postDelayed(r, 1500);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.prompt_view:
			if (isAdded() && !Globals.isNetworkAvailable(getActivity())) {
				showToast(getString(R.string.net_network_error));
			} else {
				// Retry after an error or empty result: restart from page 1; totalSize is
				// overwritten by the next response.
				pageIndex = 1;
				listSize = 0;
				data.clear();
				transactions.clear();
				accountAdapter.notifyDataSetChanged();
				balanceListInit(accountScreening_Flag);
			}
			break;
		}

	}

	@Override
	public void onLoad() {
		// Example: with totalSize 45 and 20 transactions per page, listSize goes 20, 40, 45, and
		// the third load is the last to fetch.
		if (listSize < totalSize) {
			balanceListInit(accountScreening_Flag);
		}
	}

	private void balanceListInit(int accountType) {
		mPullRefreshListView.setRefreshing(false);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", accountType + "");
		params.put("pageSize", pageSize + "");
		params.put("pageIndex", pageIndex + "");
		String url = "https://service.example/api/BusinessAccount/GetListForMoblie?" + NetUtils.makeUrlParams(params);
		// Queued on the app-wide Volley queue under TAG, with responses delivered through the two
		// listeners below.
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String arg0) {
								QLog.i(TAG, arg0);
								// Only a body accepted by apiRequestResult is parsed; otherwise
								// the prompt view is shown so a tap on it can retry.
								if (apiRequestResult(arg0)) {
									SwipIncomeResult result = (SwipIncomeResult) ResultUtils
											.getResult(ServiceMap.SWIPINCOM,
													arg0);
									promptView.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									totalSize = result.totalCount;
									// A non-positive total shows the empty-data prompt; a tap on
									// it reloads through onClick.
									if(totalSize <= 0 && isAdded()){
										progressWheel.stopSpinning();
										progressView.setVisibility(View.GONE);
										if(isAdded()){
											showToast("暂无数据");
										}
										tvHint.setText("暂无数据,轻触屏幕重新加载");
										listView.setVisibility(View.GONE);
										promptView.setVisibility(View.VISIBLE);
										ivEmpty.setBackgroundResource(R.drawable.empty_data);
										mPullRefreshListView.onRefreshComplete();
									}else if(QArrays.isEmpty(result.data.swipIncomeInfos)){
										mPullRefreshListView.onRefreshComplete();		
									}else{
										groupByData(result.data.swipIncomeInfos);
									}
									
								} else {
									progressWheel.stopSpinning();
									mPullRefreshListView.onRefreshComplete();
									listView.setVisibility(View.GONE);
									promptView.setVisibility(View.VISIBLE);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								progressWheel.stopSpinning();
								if (isAdded()) {
									showToast(getString(R.string.net_network_error));
								}
								mPullRefreshListView.onRefreshComplete();
								listView.setVisibility(View.GONE);
								promptView.setVisibility(View.VISIBLE);
							}
						}), TAG);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Clicks are ignored while a refresh is running, since the lists may be cleared at that
		// moment.
		if (mPullRefreshListView.isRefreshing()) {
			QLog.i("refresh", "正在刷新数据不响应点击事件");
			return;
		}
		// Position minus one indexes transactions, so one row precedes the first data row. A date
		// header's placeholder has every field null or zero and fails this test, so only real
		// transaction rows open IncomeActivity.
		if (transactions.get(position - 1).type != null
				|| transactions.get(position - 1).account != null
				|| transactions.get(position - 1).date != null
				|| transactions.get(position - 1).id != 0
				|| transactions.get(position - 1).typeid != 0
				|| transactions.get(position - 1).ee != null
				|| transactions.get(position - 1).time != null) {
			myBundle.putInt("id", transactions.get(position - 1).id);
			myBundle.putInt("balanceType", transactions.get(position - 1).typeid);
			qStartActivity(IncomeActivity.class, myBundle);
		}

	}

	/**
	 * Flattens day groups into rows. Example: two days with 3 and 2 transactions add 7 rows
	 * (header, 3, header, 2) to both lists and 5 to listSize.
	 */
	private void groupByData(List<SwipIncomeResult.SwipIncomeInfos> swipIncomeInfos) {
		for (SwipIncomeResult.SwipIncomeInfos swipIncome : swipIncomeInfos) {
			// date header row, paired with an empty transaction placeholder
			AccountListAdapter.ListItem item = new AccountListAdapter.ListItem(0, null,
					swipIncome.date);
			data.add(item);
			transactions.add(new SwipIncomeResult.Transaction());
			for (SwipIncomeResult.Transaction transaction : swipIncome.dateList) {
				AccountListAdapter.ListItem items = new AccountListAdapter.ListItem(1,
						transaction, null);
				data.add(items);
				transactions.add(transaction);
			}
			// Counts transactions only, as the server's totalCount does.
			listSize += swipIncome.dateList.size();
		}

		promptView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		progressWheel.stopSpinning();
		progressView.setVisibility(View.GONE);

		// Advances only after rows were added, so the next onLoad asks for the following page.
		pageIndex += 1;

		accountAdapter.setData(data);
		accountAdapter.notifyDataSetChanged();

		loadMoreAdapter.hasMore(listSize < totalSize);
		// pageIndex is 2 only right after a first page, so loadMoreAdapter is attached once per
		// reset, not on every page.
		if (pageIndex == 2) {
			listView.setAdapter(loadMoreAdapter);
		}
		if(totalSize == 0 && isAdded()){
			showToast("暂无数据");
			tvHint.setText("暂无数据,轻触屏幕重新加载");
			listView.setVisibility(View.GONE);
			promptView.setVisibility(View.VISIBLE);
			ivEmpty.setBackgroundResource(R.drawable.empty_data);
		}
		mPullRefreshListView.onRefreshComplete();

	}

	@Override
	public void onScreeningAccount(int accountType) {
		if (!QArrays.isEmpty(data)) {
			data.clear();
			transactions.clear();
		}
		pageIndex = 1;
		totalSize = 0;
		listSize = 0;
		accountScreening_Flag = accountType;

		accountAdapter.notifyDataSetChanged();
		balanceListInit(accountScreening_Flag);
	}
}
