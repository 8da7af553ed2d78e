/*
 * Shows a screen with two tabs, a fund account list and a points list, each a fragment in
 * account_content. Fragments are created on first use and then hidden or shown. On create it
 * fetches the usable balance and points and shows the account tab. Tapping the title on the
 * account tab opens a popup filter that passes a code of 0, 2 or 3 to the listener registered
 * through setOnScreeningAccount. Other screens reach the live instance through the static instance
 * field.
 */
package com.nornelio.client.mobile.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.AccountBalanceResult;
import com.nornelio.client.mobile.fragment.AccountFragment;
import com.nornelio.client.mobile.fragment.IntegralFragment;
import com.nornelio.client.mobile.inter.onScreeningAccountListener;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * @Description:资金账户Activity
 */
public class AccountActivity extends BaseActivity {

    /**
     * 上下文对象
     */
    public static AccountActivity instance;


    /**
     * Also used as the Volley request tag, so requests queued here can be cancelled by tag.
     */
    protected static final String TAG = AccountActivity.class.getName();

    /*标题*/
    @From(R.id.tv_title)
    private TextView tvTitle;
    /**
     * 资金账户
     */
    @From(R.id.tv_account_tab)
    private TextView tvAccountTab;
    /**
     * 积分
     */
    @From(R.id.tv_integral_tab)
    private TextView tvIntergalTab;


    //资金账户余额
    @From(R.id.tv_account)
    private TextView tvAccount;

    //积分余额
    @From(R.id.tv_intergal)
    private TextView tvIntergal;

    /**
     * 账户筛选Tab
     */
    @From(R.id.iv_bottom)
    private ImageView accountScreening;


    /*标题布局*/
    @From(R.id.ly_title)
    private View titleView;
    @From(R.id.linear_above_home)
    private LinearLayout viewTitle;
    /*返回 统计*/
    @From(R.id.btn_left)
    private ImageView btnLeft;
    @From(R.id.btn_right)
    private ImageView btnRight;

    /**
     * 资金账户提现
     */
    @From(R.id.ly_account)
    private View viewGetCash;



    private LayoutInflater inflater;
    /**
     * 账户筛选顶部PopuWindow
     */
    private PopupWindow popupWindow;
    /**
     * 资金账户列表
     */
    private AccountFragment accountFragment;

    /**
     * 积分列表
     */
    private IntegralFragment integralFragment;

    private FragmentManager fragmentManager;
    @From(R.id.ly_account_tab)
    private LinearLayout viewTab;


    /**
     * 账户筛选
     */
    private onScreeningAccountListener onScreeningAccountListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account);

        // Must be set before setTabSelection runs, because every tab switch begins a transaction
        // on it.
        fragmentManager = getSupportFragmentManager();
        inflater = LayoutInflater.from(this);

        // The static field points at the most recently created instance until it is destroyed,
        // because each onCreate overwrites it.
        instance = this;
        // Views are wired and the balance request is sent before the first tab is shown. The
        // screen then opens on the account list.
        initView();
        setTabSelection(1);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points at this object, so destroying an older instance does
        // not wipe a newer one's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化View
     */
    private void initView() {
        tvTitle.setText("全部");
        btnLeft.setOnClickListener(this);
        titleView.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        viewGetCash.setOnClickListener(this);
        tvAccountTab.setOnClickListener(this);
        tvIntergalTab.setOnClickListener(this);
        accountInit();
    }

    /**
     * 设置账户筛选
     *
     * @param onScreeningAccountListener
     */
    public void setOnScreeningAccount(com.nornelio.client.mobile.inter.onScreeningAccountListener onScreeningAccountListener) {
        // May stay null. The popup rows then only change the title and close.
        this.onScreeningAccountListener = onScreeningAccountListener;
    }

    private void accountInit() {// 获取余额及积分
        String url = "https://api.shop.example/api/BusinessAccount/GetUsableBalance";
        // The response and error listeners run on the main thread, as Volley delivers them there,
        // so they can touch views directly.
        AuthRequest authRequest = new AuthRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        QLog.i("checkmoney", arg0);
                        // The text views are updated only when apiRequestResult accepts the
                        // response.
                        if (apiRequestResult(arg0)) {
                            // getResult parses by ServiceMap key and returns a general type, so it
                            // is cast to the balance result here.
                            AccountBalanceResult result = (AccountBalanceResult) ResultUtils.getResult(ServiceMap.GETACCOUNTBALANCE, arg0);
                            // Html.fromHtml lets the account_balance string carry markup around
                            // the amount.
                            tvAccount.setText(Html.fromHtml(getString(R.string.account_balance) + result.data.Account));
                            tvIntergal.setText(getResources().getString(R.string.integral_point) + result.data.Score);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network error the balance and points views keep whatever they showed
                // before.
                showToast(getString(R.string.net_network_error));
            }
        });
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
                authRequest, TAG);
    }

    /**
     * 账户筛选Popup列表
     *
     * @param parent View
     * @param width
     * @param height
     */
    private void showPopupWindow(View parent, int width, int height) {
        LinearLayout mView = (LinearLayout) inflater.inflate(R.layout.account_screening_popup, null);
        // A new popup is built on every title tap and replaces the one held in the field.
        popupWindow = new PopupWindow(mView, width, height);
        popupWindow.setFocusable(true);
        // A focusable popup with a non-null background can be dismissed by touching outside it or
        // by Back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        popupWindow.showAsDropDown(parent);

        TextView tv_all = (TextView) mView.findViewById(R.id.tv_all);
        TextView tv_income = (TextView) mView.findViewById(R.id.tv_income);
        TextView tv_pay = (TextView) mView.findViewById(R.id.tv_pay);

        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScreeningAccountListener != null) {
                    // 0 stands for all, 2 for income and 3 for expense. The listener decides what
                    // each code filters.
                    onScreeningAccountListener.onScreeningAccount(0);
                }
                tvTitle.setText("全部");
                popupWindow.dismiss();
            }
        });

        tv_income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScreeningAccountListener != null) {
                    onScreeningAccountListener.onScreeningAccount(2);
                }
                tvTitle.setText("收入");
                popupWindow.dismiss();
            }
        });

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScreeningAccountListener != null) {
                    onScreeningAccountListener.onScreeningAccount(3);
                }
                tvTitle.setText("支出");
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ly_title:
                // The popup matches the title bar's width and has a fixed height of 600 px.
                showPopupWindow(viewTitle, viewTitle.getWidth(), 600);
                break;
            case R.id.btn_right:
                qStartActivity(StatisticsActivity.class);
                break;

            case R.id.ly_account:
                qStartActivity(AccountDrawMoneyActivity.class);
                break;
            case R.id.tv_account_tab:
                viewTab.setBackgroundResource(R.drawable.swping_store_bg);
                setColor(tvAccountTab);
                setTabSelection(1);
                // Returning to the account tab turns the filter title and its arrow back on.
                titleView.setClickable(true);
                accountScreening.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_integral_tab:
                viewTab.setBackgroundResource(R.drawable.store_swping_bg);
                setColor(tvIntergalTab);
                // On the points tab the arrow is hidden and the title is made unclickable, so the
                // filter popup cannot open there.
                accountScreening.setVisibility(View.INVISIBLE);
                titleView.setClickable(false);
                setTabSelection(2);
                break;
        }
    }

    /**
     * 切换颜色
     */
    private void setColor(TextView tv) {
        // Both tabs are reset to grey before the chosen one turns white, so only one tab is
        // highlighted.
        tvAccountTab.setTextColor(Color.parseColor("#6e6a57"));
        tvIntergalTab.setTextColor(Color.parseColor("#6e6a57"));
        tv.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Fragment切换
     *
     * @param index
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 1:
                // 资金账户列表
                if (accountFragment == null) {
                    // Added only on the first switch to this tab. After that the same fragment is
                    // shown again, so its state survives tab changes.
                    accountFragment = new AccountFragment();
                    transaction.add(R.id.account_content, accountFragment);
                } else {
                    // Hiding and showing a fragment does not run its lifecycle callbacks. onResume
                    // is called directly so the list can refresh before it is shown again.
                    accountFragment.onResume();
                    transaction.show(accountFragment);
                }
                break;
            case 2:
                // 积分列表
                if (integralFragment == null) {
                    integralFragment = new IntegralFragment();
                    transaction.add(R.id.account_content, integralFragment);
                } else {
                    integralFragment.onResume();
                    transaction.show(integralFragment);
                }
                break;
        }
        // The commit is applied asynchronously on the main thread, not at once.
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (accountFragment != null) {
            // Paired with the direct onResume call in setTabSelection, so a fragment being hidden
            // is told it has paused.
            accountFragment.onPause();
            transaction.hide(accountFragment);
        }
        if (integralFragment != null) {
            integralFragment.onPause();
            transaction.hide(integralFragment);
        }
    }
}
