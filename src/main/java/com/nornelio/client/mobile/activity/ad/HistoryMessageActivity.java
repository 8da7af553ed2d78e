/*
 * Shows a paged, pull-to-refresh history list holding either messages (dataType 0) or vouchers
 * (dataType 1), chosen from the launch bundle or a new intent and switchable through a filter
 * popup. initListAdapter wires the list and adapters and starts getListMessage, which posts one
 * page request whose endpoint and parameters depend on dataType and template. The parsed response
 * goes to loadingData, or to loadDataFail on rejection or network error. pageIndex, listSize and
 * totalSize are shared paging state: clearData resets them before any fresh load, and onLoad asks
 * for more pages only while listSize is below totalSize. Tapping a row copies that row's fields
 * into myBundle and opens PreViewCouponActivity.
 */
package com.nornelio.client.mobile.activity.ad;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.adapter.HistoryListAdapter;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
import com.nornelio.client.mobile.domain.DaboFavorable;
import com.nornelio.client.mobile.domain.DaboMessage;
import com.nornelio.client.mobile.domain.response.GetHistoryVouchersResult;
import com.nornelio.client.mobile.domain.response.GetListDaboMessageResult;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshBase;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryMessageActivity extends BaseActivity implements OnLoadMoreListener {
	public static final String VOUCHERPUSH = "voucher_push";
	public static final String TEMPLATEFLAG = "template";
	@From(R.id.tv_right)
	private TextView tvRight;
	@From(R.id.iv_left)
	private ImageView ivLeft;
	@From(R.id.title)
	private TextView title;
	@From(R.id.lv_history_message)
	private PullToRefreshListView mPullRefreshListView;
	private ListView lvMessage;
	// 无网络情况下的提示信息
	@From(R.id.prompt_view)
	private RelativeLayout promptView;
	@From(R.id.iv_empty)
	private ImageView ivEmpty;
	@From(R.id.tv_hint)
	private TextView tvHint;
	@From(R.id.progress)
	private View progressView;
	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;
	@From(R.id.btn_refresh)
	private Button btnRefresh;
	@From(R.id.pop_view)
	private View pop_parent;
	/**
	 * Next page to request, starting at 1; loadingData increments it after each page, so 2 means
	 * exactly one page has arrived since the last clearData.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Rows received so far and the total the server reports; comparing them drives both hasMore
	 * and onLoad.
	 */
	private int listSize = 0;
	private int totalSize = 0;
	private HistoryListAdapter messageListAdapter;
	private LoadMoreAdapter loadMoreAdapter;
	private List<DaboFavorable> messages = null;
	/**
	 * -1 means no template filter, and getParams then sends no template parameter.
	 */
	private int template = -1;
	private int dataType = 0;// 0表示云短信,1表示优惠券

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_history_msg);
		initView();
	}

	private void initView() {
		// A VOUCHERPUSH value of 200 switches the list to vouchers, and any other value keeps the
		// default of messages; template falls back to -1 when absent.
		if (myBundle.getInt(VOUCHERPUSH) == 200) {
			dataType = 1;
		}
		template = myBundle.getInt(TEMPLATEFLAG, -1);
		title.setText(R.string.history_message);
		tvRight.setText(R.string.favorable_screening);
		tvRight.setOnClickListener(this);
		ivLeft.setOnClickListener(this);

		initListAdapter();
	}

	/**
	 * Runs again on every filter change and new intent, so each call replaces both adapters with
	 * ones built for the current dataType and starts loading page 1; the new LoadMoreAdapter is
	 * attached to the ListView only once the first page arrives.
	 */
	private void initListAdapter() {
		promptView.setOnClickListener(HistoryMessageActivity.this);
		btnRefresh.setVisibility(View.GONE);
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		lvMessage = mPullRefreshListView.getRefreshableView();
		lvMessage.setOnItemClickListener(HistoryMessageActivity.this);
		messageListAdapter = new HistoryListAdapter(HistoryMessageActivity.this, dataType);
		loadMoreAdapter = new LoadMoreAdapter(HistoryMessageActivity.this, messageListAdapter);
		// 设置自动加载
		loadMoreAdapter.setAutoLoad(true);
		loadMoreAdapter.setOnLoadMoreListener(this);
		messages = new ArrayList<DaboFavorable>();
		getListMessage();
	}

	/**
	 * Resets paging to page 1 and empties both the list and the adapter so the next response
	 * starts from scratch; without it, pageIndex would point past the first page.
	 */
	private void clearData() {
		pageIndex = 1;
		listSize = 0;
		totalSize = 0;
		messages.clear();
		messageListAdapter.removeAllItems();
		messageListAdapter.setData(messages);
		messageListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			showPopUpWindow(R.array.msg_type, pop_parent);
			break;
		case R.id.prompt_view:
			// The prompt view acts as a retry button after a failure or an empty result.
			if (!Globals.isNetworkAvailable(HistoryMessageActivity.this)) {
				showToast(getString(R.string.net_network_error));
			} else {
				clearData();
				progressWheel.spin();
				getListMessage();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param resId
	 * @param parent
	 */
	private void showPopUpWindow(int resId, View parent) {
		// Builds one clickable row per string in the array, then sizes the popup to the parent's
		// width and the layout's measured height.
		LinearLayout mlayout = (LinearLayout) LayoutInflater.from(HistoryMessageActivity.this).inflate(R.layout.push_type, null);
		String[] screenning = getResources().getStringArray(resId);
		final PopupWindow popupWindow = new PopupWindow(mlayout);
		mlayout.setGravity(Gravity.FILL_VERTICAL);
		int length = screenning.length;
		ArrayList<TextView> tvList = new ArrayList<TextView>();
		for (int i = 0; i < length; i++) {
			TextView tvItem = new TextView(HistoryMessageActivity.this);
			tvItem.setTag(resId);
			tvItem.setId(i);
			tvItem.setText(screenning[i]);
			tvItem.setTextColor(Color.parseColor("#ffffff"));
			tvItem.setTextSize(16);
			tvItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tvItem.setGravity(Gravity.CENTER);
			tvItem.setBackgroundResource(R.drawable.bg_his_screen_selector);
			final int flag = i;
			tvItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row index i maps to case i+1. The first row clears the template and shows
					// messages, the second switches to vouchers but keeps the current template,
					// and rows three to nine each set a fixed template value for messages. For
					// example, tapping the fourth row sets template 2 and dataType 0.
					switch (flag + 1) {
					case 1:
						template = -1;
						dataType = 0;
						break;
					case 2:
						dataType = 1;
						break;
					case 3:
						template = 6;
						dataType = 0;
						break;
					case 4:
						template = 2;
						dataType = 0;
						break;
					case 5:
						template = 0;
						dataType = 0;
						break;
					case 6:
						template = 3;
						dataType = 0;
						break;
					case 7:
						template = 5;
						dataType = 0;
						break;
					case 8:
						template = 1;
						dataType = 0;
						break;
					case 9:
						template = 4;
						dataType = 0;
						break;
					}
					// Resets paging and rebuilds the adapters so the new filter loads from page 1.
					clearData();
					initListAdapter();
					popupWindow.dismiss();
				}
			});
			mlayout.addView(tvItem);
			tvList.add(tvItem);
		}
		popupWindow.setWidth(parent.getWidth());
		// Measuring with zero specs, which means UNSPECIFIED, gives the natural height of all
		// rows, and that becomes the popup height.
		mlayout.measure(0, 0);
		popupWindow.setHeight(mlayout.getMeasuredHeight());
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		popupWindow.showAsDropDown(parent);
		mlayout.setTag(popupWindow);
	}

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			clearData();
			getListMessage();
		}
	};

	@Override
	public void onLoad() {
		// Guards the auto-load callback so nothing is requested once all rows are known. Before
		// the first response both values are 0, so no extra request starts.
		if (listSize < totalSize) {
			getListMessage();
		}
	}

	/** DaboRequest **/
	private void getListMessage() {
		mPullRefreshListView.setRefreshing();
		onShowProgressDlg();
		setCancelable();
		String url;
		// Vouchers use a path built from the current business ID; messages, and any other type
		// value, use the history list path.
		switch (dataType) {
		case 1:
			url = "/vouchers/" + UCUtils.getInstance().getBusinessID();
			break;
		case 0:
		default:
			url = "/4/subagent/history_list";
			break;
		}

		DaboAuthRequest msgRequest = new DaboAuthRequest(Request.Method.POST, "http://service.example/api/ApiTransfer/DaboApi", url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						QLog.i("json", response);
						// Only an accepted response is parsed. The result class depends on
						// dataType, and its total count field feeds totalSize.
						if (daboApiRequestResult(response)) {
							List<DaboFavorable> list = new ArrayList<DaboFavorable>();
							int totalCount = 0;
							switch (dataType) {
							case 0:
								GetListDaboMessageResult msgs = (GetListDaboMessageResult) ResultUtils
										.getResult(ServiceMap.GETDABAOMESSAGELIST, response);
								list.addAll(msgs.data.messages);
								totalCount = msgs.totalCount;
								break;
							case 1:
								GetHistoryVouchersResult vouchers = (GetHistoryVouchersResult) ResultUtils
										.getResult(ServiceMap.GETHISTORYVOUCHERS, response);
								list.addAll(vouchers.data.historyVouchers);
								totalCount = vouchers.totalcount;
								break;
							default:
								break;
							}
							loadingData(list, totalCount);
						} else {
							loadDataFail("");
							cancelProgressDlg();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadDataFail(getString(R.string.net_network_error));
						cancelProgressDlg();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				switch (dataType) {
				case 0:
					map.put("since_id", "0");
					if (template != -1) {
						map.put("template", String.valueOf(template));
					}
					break;
				case 1:
					map.put("sinceid", "0");
					break;
				default:
					break;
				}
				map.put("count", String.valueOf(pageSize));
				map.put("page", pageIndex + "");
				StringUtils.workByEntry(map);
				return map;
			}
		};
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(msgRequest, TAG);
	}

	/**
	 * 加载数据成功
	 */
	private void loadingData(List<DaboFavorable> value, int totalCount) {
		promptView.setVisibility(View.GONE);
		lvMessage.setVisibility(View.VISIBLE);
		if (progressWheel.isSpinning()) {
			progressWheel.stopSpinning();
		}
		progressView.setVisibility(View.GONE);
		cancelProgressDlg();
		// For example, a totalCount of 25 with pageSize 10 gives listSize 10, 20 and then 25 over
		// three pages, and hasMore turns false after the third.
		totalSize = totalCount;
		pageIndex += 1;
		listSize += value.size();
		messages.addAll(value);
		// Only the new page is handed to the adapter, while messages keeps every row; onItemClick
		// reads from messages.
		messageListAdapter.setData(value);
		messageListAdapter.notifyDataSetChanged();
		loadMoreAdapter.hasMore(listSize < totalSize ? true : false);
		// pageIndex is 2 only right after the first page following clearData, so the adapter is
		// attached once per reload and later pages reuse it.
		if (pageIndex == 2) {
			lvMessage.setAdapter(loadMoreAdapter);
		}
		emptyDataShow();
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * 加载数据失败
	 */
	private void loadDataFail(String msg) {
		cancelProgressDlg();
		showToast(msg);
		progressWheel.stopSpinning();
		mPullRefreshListView.onRefreshComplete();
		// Hides the list and shows the prompt view, whose click handler retries the load.
		lvMessage.setVisibility(View.GONE);
		promptView.setVisibility(View.VISIBLE);
		progressWheel.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
	}

	/**
	 * 无数据显示
	 */
	private void emptyDataShow() {
		// Runs after every successful page, and messages is empty only when nothing has been
		// received since the last clearData.
		if (messages.size() <= 0) {
			showToast(getResources().getString(R.string.no_data));
			tvHint.setText(getResources().getString(R.string.touch_refresh));
			lvMessage.setVisibility(View.GONE);
			promptView.setVisibility(View.VISIBLE);
			ivEmpty.setBackgroundResource(R.drawable.empty_data);
		}
	}

	/**
	 * 列表的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Clicks made during a refresh are ignored.
		if (!mPullRefreshListView.isRefreshing()) {
			// The position is treated as one past the row's index in messages. Voucher rows pass
			// only their preview URL, message rows pass id, source, editable flag and type, and
			// both also pass dataType.
			int i = position - 1;
			myBundle.putInt("datatype", dataType);
			switch (dataType) {
			case 0:
				myBundle.putLong("id", ((DaboMessage) messages.get(i)).mid);
				myBundle.putString("source", ((DaboMessage) messages.get(i)).source);
				myBundle.putInt("editable", ((DaboMessage) messages.get(i)).editable);
				myBundle.putString("msgtype", ((DaboMessage) messages.get(i)).msgtype);
				break;
			case 1:
				myBundle.putString("source", ((GetHistoryVouchersResult.HistoryVoucher) messages.get(i)).PreviewUrl);
				break;
			default:
				break;
			}
			qStartActivity(PreViewCouponActivity.class, myBundle);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Unlike initView, this replaces the bundle with the new extras and resets dataType to 0
		// when VOUCHERPUSH is missing or not 200.
		myBundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		dataType = intent.getIntExtra(VOUCHERPUSH, 0) == 200 ? 1 : 0;
		template = intent.getIntExtra(TEMPLATEFLAG, -1);
		clearData();
		initListAdapter();
	}
}
