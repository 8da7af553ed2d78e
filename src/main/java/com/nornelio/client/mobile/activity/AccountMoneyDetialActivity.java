/*
 * Lists the account's balance transactions grouped by day, page by page, with pull-to-refresh,
 * load-more, a type filter and a retry prompt, and shows the wallet balance. onCreate fires three
 * independent requests: the first transaction page from initViews, the balance, and the bank card
 * status that decides what the right-hand text does when tapped. Each transaction page goes
 * through showTransactions, which appends a date header and its entries to listItems and
 * transactions in step and advances the shared paging state. Refresh, the retry prompt and every
 * filter choice reset that state and reload page 1 for the current transactionType.
 */
package com.nornelio.client.mobile.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.LoadMoreWrapper;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
import com.nornelio.client.mobile.adapter.TransactionAdapter;
import com.nornelio.client.mobile.adapter.TransactionItem;
import com.nornelio.client.mobile.domain.response.GetBankCardResult;
import com.nornelio.client.mobile.domain.response.GetResult;
import com.nornelio.client.mobile.domain.response.SwipIncomeResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.pulltorefresh.OnRefreshListener;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;
import com.nornelio.client.mobile.utils.NetworkUtils;
import com.nornelio.client.mobile.utils.PermissionUtils;
import com.nornelio.client.mobile.utils.ToastUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountMoneyDetialActivity extends BaseActivity implements OnLoadMoreListener {
    protected static final String TAG = AccountMoneyDetialActivity.class.getName();
    @ViewInject(id = R.id.btn_left)
    private ImageView backButton;
    @ViewInject(id = R.id.linear_above_home)
    private LinearLayout aboveHomeLayout;
    @ViewInject(id = R.id.ly_title)
    private LinearLayout titleLayout;
    @ViewInject(id = R.id.tv_right)
    private TextView rightTextView;
    @ViewInject(id = R.id.tv_title)
    TextView titleView;
    @ViewInject(id = R.id.acount_money_info)
    TextView moneyInfoView;
    @ViewInject(id = R.id.list_view)
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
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
    TransactionAdapter adapter;
    List<TransactionItem> listItems;
    /**
     * Kept the same length as listItems: a blank Transaction for each date header and the entry
     * itself for each entry row.
     */
    List<SwipIncomeResult.Transaction> transactions;
    /**
     * A new popup is built on each title tap; the filter handlers dismiss it through this field.
     */
    PopupWindow screeningPopup;
    private LayoutInflater layoutInflater;
    /**
     * Card data passed to GetMoneyActivity; it stays the empty object from initData unless
     * loadBankCard finds a bound card.
     */
    GetBankCardResult.BankCardData bankCardData;
    /**绑定状态*/
    BindStatusKind bindStatus;
    private LoadMoreWrapper loadMoreWrapper;

    int pageIndex = 1;
    private int pageSize = 20;
    int loadedCount = 0;
    int totalCount = 0;
    /**
     * Set to 0, 1 or 2 by the tv_all, tv_income and tv_pay popup entries; refresh, retry and
     * load-more all reuse it.
     */
    int transactionType = 0;

    /**
     * Clears lists and paging but keeps transactionType, so a pull reloads page 1 of the current
     * filter.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            transactions.clear();
            listItems.clear();
            loadedCount = 0;
            totalCount = 0;
            pageIndex = 1;
            loadTransactions(transactionType);
        }
    };

    /**
     * Shows the refresh indicator, then requests page pageIndex of the given type with pageSize
     * entries; all three values go into the query through NetUtils.makeUrlParams.
     */
    private void loadTransactions(int type) {
        pullToRefreshListView.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("pageSize", pageSize + "");
        params.put("pageIndex", pageIndex + "");
        String url = "https://api.example/api/BusinessAccount/GetListForMoblie?" + NetUtils.makeUrlParams(params);
        VolleySingleton.getInstance(AccountMoneyDetialActivity.this).addToRequestQueue(
                new AuthRequest<SwipIncomeResult>(Method.GET, url, new Listener<SwipIncomeResult>() {
                    @Override
                    public void onResponse(SwipIncomeResult response) {
                        // A failed reply shows the server's message and the retry prompt.
                        if (response.Succeed) {
                            // ItemCount is stored before showTransactions runs so that its hasMore
                            // check sees the new total.
                            if (response.data != null) {
                                totalCount = response.data.ItemCount;
                                showTransactions(response.data.SwipIncomeInfos);
                            }
                        } else {
                            showToast(response.ExceptionMessage);
                            progressWheel.stopSpinning();
                            progressView.setVisibility(View.GONE);
                            promptView.setVisibility(View.VISIBLE);
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Transport errors stop the spinner, show the retry prompt and rebind the
                    // adapter to whatever listItems holds, which is empty right after a reset.
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        progressWheel.stopSpinning();
                        progressView.setVisibility(View.GONE);
                        promptView.setVisibility(View.VISIBLE);
                        adapter.setData(listItems);
                        adapter.notifyDataSetChanged();
                        pullToRefreshListView.onRefreshComplete();
                    }
                }), TAG);
    }

    /**
     * Builds a new filter popup each time, sized by the caller and dropped below parent.
     */
    private void showScreeningPopup(View parent, int width, int height) {
        LinearLayout content = (LinearLayout) layoutInflater.inflate(R.layout.account_screening_popup, null);
        screeningPopup = new PopupWindow(content, width, height);
        // 设置这个才能在popupwindow以外的地方（界面主要内容部分）再次触摸才能销毁该popupwindow
        screeningPopup.setFocusable(true);
        screeningPopup.setBackgroundDrawable(new BitmapDrawable(null, ""));
        screeningPopup.showAsDropDown(parent);
        TextView all = (TextView) content.findViewById(R.id.tv_all);
        TextView income = (TextView) content.findViewById(R.id.tv_income);
        TextView pay = (TextView) content.findViewById(R.id.tv_pay);
        // Each of the three entries sets its type, resets pageIndex, the lists and both counts,
        // loads page 1 and closes the popup; only the type value differs.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                transactionType = 0;
                transactions.clear();
                listItems.clear();
                loadedCount = 0;
                totalCount = 0;
                loadTransactions(transactionType);
                screeningPopup.dismiss();
            }
        });
        income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                transactionType = 1;
                transactions.clear();
                listItems.clear();
                loadedCount = 0;
                totalCount = 0;
                loadTransactions(transactionType);
                screeningPopup.dismiss();
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                transactionType = 2;
                transactions.clear();
                listItems.clear();
                loadedCount = 0;
                totalCount = 0;
                loadTransactions(transactionType);
                screeningPopup.dismiss();
            }
        });
    }


    //显示流水记录
    private void showTransactions(List<SwipIncomeResult.SwipIncomeInfos> swipIncomeInfos) {
        // Appends one page: each day adds a header row and a blank Transaction placeholder, then
        // one row and one Transaction per entry.
        TransactionItem transactionItem;
        for (SwipIncomeResult.SwipIncomeInfos items : swipIncomeInfos) {
            // 0：日期标题项，1：流水内容项
            transactionItem = new TransactionItem(0, null, items.date);
            listItems.add(transactionItem);
            transactions.add(new SwipIncomeResult.Transaction());// 断点位置记录
            // loadedCount grows by the entries in each group, headers excluded; two groups of 3
            // and 5 entries add 8.
            loadedCount += items.dateList.size();
            for (SwipIncomeResult.Transaction intItem : items.dateList) {
                transactionItem = new TransactionItem(1, intItem, null);
                listItems.add(transactionItem);
                transactions.add(intItem);
            }

        }
        promptView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        progressWheel.stopSpinning();
        progressView.setVisibility(View.GONE);

        // pageIndex advances only after a page is shown, so a failed request asks for the same
        // page on the next load.
        pageIndex++;
        // 加载后刷新
        adapter.setData(listItems);
        adapter.notifyDataSetChanged();
        // hasMore stays true while loadedCount is below totalCount: with totalCount 30 and 20
        // entries per page, it is true after page 1 and false once page 2 brings the count to 30.
        loadMoreWrapper.setHasMore(loadedCount < totalCount);
        // pageIndex is 2 right after page 1, on first load or after any reset, which is when the
        // list moves from the plain adapter to loadMoreWrapper.
        if (pageIndex == 2) {
            listView.setAdapter(loadMoreWrapper);
        }
        // With totalCount 0 the list is hidden and the prompt doubles as an empty-data notice;
        // tapping it reloads.
        if (totalCount == 0) {
            showToast("暂无数据");
            hintView.setText("暂无数据,轻触屏幕重新加载");
            listView.setVisibility(View.GONE);
            promptView.setVisibility(View.VISIBLE);
            emptyImageView.setBackgroundResource(R.drawable.empty_data);
        }
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * Lists and the inflater are created before any listener or request can use them; the first
     * page for transactionType 0 is requested last.
     */
    private void initViews() {
        listItems = new ArrayList<TransactionItem>();
        transactions = new ArrayList<SwipIncomeResult.Transaction>();
        layoutInflater = LayoutInflater.from(this);
        titleView.setText("余额明细");
        backButton.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        adapter = new TransactionAdapter(this);
        promptView.setOnClickListener(this);
        refreshButton.setVisibility(View.GONE);
        progressWheel.startSpinning();
        progressWheel.setSpinSpeed(6);
        pullToRefreshListView.setOnRefreshListener(refreshListener);
        // The pull-to-refresh view's content, cast to ListView, starts on the plain adapter.
        listView = (ListView) pullToRefreshListView.getContentView();
        loadMoreWrapper = new LoadMoreWrapper(this, adapter);
        loadMoreWrapper.setLoadMoreEnabled(true);
        loadMoreWrapper.setOnLoadMoreListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadTransactions(transactionType);
    }

    /**
     * Gives bankCardData an empty object before the card request, so it is not null while the
     * reply is pending.
     */
    private void initData() {
        bankCardData = new GetBankCardResult.BankCardData();
        loadBankCard();

    }

    /**
     * Shows BusinessWallet from the balance endpoint; a failed reply shows its message and
     * transport errors leave the text as it was.
     */
    private void loadUsableBalance() {
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
                new AuthRequest<GetResult>(Method.GET, "https://api.example/api/BusinessAccount/GetUsableBalance", new Listener<GetResult>() {
                    @Override
                    public void onResponse(GetResult response) {
                        if (response.Succeed) {
                            moneyInfoView.setText(String.valueOf(response.data.BusinessWallet));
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
     * Only sets bindStatus and bankCardData; nothing on screen changes here, and the result is
     * used when the right-hand text is tapped.
     */
    private void loadBankCard() {
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
                new AuthRequest<GetBankCardResult>(Method.GET, "https://api.example/api/BusinessAccount/GetBankCard", new Listener<GetBankCardResult>() {

                    @Override
                    public void onResponse(GetBankCardResult response) {
                        // A card ID of 0, or a nonzero ID with name, bank and number all null,
                        // means NOT_BIND; otherwise the status is HAS_BIND and the reply's data is
                        // kept. Transport errors leave bindStatus as it was.
                        if (response.Succeed) {
                            //默认没有绑定银行卡
                            if (response.data.BankCardID == 0 || TextUtils.isEmpty(response.data.BankCardID +"")) {
                                //没有绑定银行卡
                                bindStatus = BindStatusKind.NOT_BIND;
                            }else {
                                //已绑定银行卡
                                if (response.data.Name == null && response.data.Bank == null && response.data.CardNO == null) {
                                    //没有绑定银行卡
                                    bindStatus = BindStatusKind.NOT_BIND;
                                }else {
                                    //有绑定银行卡
                                    bindStatus = BindStatusKind.HAS_BIND;
                                    bankCardData = response.data;
                                }
                            } 
                        } else {
                            showToast(response.ExceptionMessage);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }), TAG);
    }

    @Override
    public void onLoadMore() {
        // Stops requests once loadedCount has reached totalCount.
        if (loadedCount < totalCount)
            loadTransactions(transactionType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ly_title:
                // The popup matches aboveHomeLayout's width, is 10 * 60 = 600 pixels tall and
                // drops below that layout.
                showScreeningPopup(aboveHomeLayout, aboveHomeLayout.getWidth(), 10 * 60);
                break;
            case R.id.tv_right:
                // Taps before the card reply arrives, or after it failed, do nothing because
                // bindStatus is still null.
                if (bindStatus != null) {
	               switch (bindStatus) {
					// With a bound card, permission "10016" opens GetMoneyActivity with the card
					// data under "cardInfo"; without it a notice is shown.
					case HAS_BIND:
                        //申请提现
                        if (PermissionUtils.hasPermission("10016")) {
                            extras.putSerializable("cardInfo", bankCardData);
                            openActivity(GetMoneyActivity.class, extras);
                        } else {
                            ToastUtils.show(this, getResources().getString(R.string.manage_permission_content2));
                        }

						break;
					// Without a card, both "10017" and "10016" are required to open
					// AccountBankDetailActivity; missing either shows the same notice.
					case NOT_BIND:
                        //绑定银行卡
                        if (PermissionUtils.hasPermission("10017")) {
                            // (不具有申请提现权限)，提示工作人员已不具有申请提现权限
                            if (PermissionUtils.hasPermission("10016")) {
                                openActivity(AccountBankDetailActivity.class);
                            } else {
                                ToastUtils.show(this, getResources().getString(R.string.manage_permission_content4));
                            }

                        } else {
                            ToastUtils.show(this, getResources().getString(R.string.manage_permission_content4));
                        }

						break;
				  default:
						break;
                }
	                }
                break;
            // Resets the same state as a pull refresh, keeping the current transactionType, but
            // only when the network is available.
            case R.id.prompt_view:// 加载失败之后，点击父布局
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast(getString(R.string.net_network_error));
                    return;
                }
                transactions.clear();
                listItems.clear();
                loadedCount = 0;
                totalCount = 0;
                pageIndex = 1;
                loadTransactions(transactionType);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_moneydetail);
        // initViews must run first because it creates the lists and adapter that the transaction
        // reply fills; the balance and card requests follow.
        initViews();
        loadUsableBalance();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
