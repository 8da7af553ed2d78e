/*
 * Lets the user withdraw money from the account balance to the bank card passed in under
 * "cardInfo". On start it fetches the usable balance into totalMoeny, which the next-button
 * handler uses to refuse amounts above it. The all-withdrawals link fetches the balance again and
 * writes it into the amount field instead. A valid amount is posted with the card's BankCardID,
 * and the reply inflates either the success or the failure stub page. Once the success page is
 * showing, the back arrow, the system back key and the success button lead to AccountActivity.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.domain.response.GetBankCardResult;
import com.nornelio.client.mobile.manager.ScreenManager;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 *
 */
public class GetMoneyActivity extends BaseActivity{
	
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.btn_next)
	private Button btnNext;
	@From(R.id.all_withdrawals)
	private TextView allWithdrawals;
	@From(R.id.notification)
	private TextView mNotificaition;
	@From(R.id.title)
	private TextView title;
	@From(R.id.et_money)
	private EditText etMoney;
	
	// -1 表示余额尚未获取
	private volatile BigDecimal totalMoeny = new BigDecimal(-1);
	/**
	 * Falls back to a new empty BankCardData when the extra is missing or of another type, so
	 * cardInfo itself is never null.
	 */
	private GetBankCardResult.BankCardData cardInfo;
	/**
	 * Null until the success stub is first inflated; the back handlers test it to decide whether
	 * to open AccountActivity.
	 */
	private RelativeLayout mSuccessView;
	/**
	 * Null until the failure stub is first inflated; reWithdrawCash hides it so the form can be
	 * used again.
	 */
	private RelativeLayout mFailureView;
	@From(R.id.success_page_stub)
	private ViewStub mSuccessStubView;
	@From(R.id.failure_page_stub)
	private ViewStub mFailureStubView;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_getmoney);
		Serializable bundle = myBundle.getSerializable("cardInfo");
		if (bundle instanceof GetBankCardResult.BankCardData) {
			cardInfo = (GetBankCardResult.BankCardData) bundle;
		}else {
			cardInfo = new GetBankCardResult.BankCardData();
		}
		initView();
	};

	private void initView() {
		title.setText(getResources().getString(R.string.get_money));
		btnLeft.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		allWithdrawals.setOnClickListener(this);
		// Shows only the last four characters of CardNO, so CardNO needs at least four; a number
		// ending in 6789 fills the placeholder with 6789.
		mNotificaition.setText(String.format(getString(R.string.withdrawals_notification),cardInfo.CardNO.substring(cardInfo.CardNO.length() - 4)));
		// Runs once per screen creation; until its reply arrives, the balance check in onClick is
		// skipped.
		queryAccountBalance();//获取账户余额
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			// Leaving after a successful withdrawal opens the account page first; otherwise the
			// screen simply closes.
			if (mSuccessView != null && mSuccessView.isShown()) {
				qStartActivity(AccountActivity.class);
			}
			finish();
			break;
		case R.id.btn_next:
			String money = etMoney.getText().toString().trim();
			if (TextUtils.isEmpty(money)) {
				showToast("请输入提现金额");
				return;
			}
			// A lone decimal point, zero and negative amounts are rejected.
			if (".".equals(money) || Double.valueOf(money) <= 0 ) {
				showToast("请输入正确的金额");
				return;
			}
			// This check is skipped while totalMoeny is still -1. With a balance of 100.00, an
			// input of 150 is refused here and 80 goes on to requestCash.
			if (totalMoeny.doubleValue() != -1.0 && Double.valueOf(money) > totalMoeny.doubleValue()) {
				showToast("账户余额不足");
				return;
			}
			requestCash();
			break;
		case R.id.all_withdrawals:
			// Fills the amount field with the whole balance instead of submitting; the user still
			// presses next to withdraw it.
			queryAndSetAccountBalance();
			break;
		case R.id.success_button:
			qStartActivity(AccountActivity.class);
			finish();
			break;
		case R.id.failure_button:
			// Clears the amount and hides the failure page so a new amount can be entered.
			reWithdrawCash();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same rule as the back arrow: after a successful withdrawal the account page opens before
		// this screen closes.
		if (mSuccessView != null && mSuccessView.isShown()) {
			qStartActivity(AccountActivity.class);
		}
		finish();
	}

	private void reWithdrawCash() {
		etMoney.setText("");
		mFailureView.setVisibility(View.GONE);
	}

	/**
	 * 获取账户余额并填入提现金额
	 */
	private void queryAndSetAccountBalance() {
		String url = "https://api.service.example/api/BusinessAccount/GetUsableBalance_V2";
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								QLog.i("json", response);
								if (apiRequestResult(response)) {
									BaseResult<BigDecimal> result = ResultUtils.getResult(ServiceMap.GET_ACCOUNT_BALANCE,response);
									// Formats to two decimals, so a balance of 12.5 becomes 12.50;
									// totalMoeny is not touched here.
									etMoney.setText(String.format("%.2f", result.data));
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								showToast(getResources().getString(
										R.string.net_network_error));
							}
						}), TAG);
	}

	/**
	 * 获取账户余额
	 */
	private void queryAccountBalance() {
		String url = "https://api.service.example/api/BusinessAccount/GetUsableBalance_V2";
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								QLog.i("json", response);
								if (apiRequestResult(response)) {
									BaseResult<BigDecimal> result = ResultUtils.getResult(ServiceMap.GET_ACCOUNT_BALANCE,response);
									// Replaces the -1 marker, which turns on the balance limit in
									// onClick; a failed call leaves -1, so any positive amount
									// passes the local check.
									totalMoeny = result.data;
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
							}
						}), TAG);
	}
	
	private void requestCash() {
		// The button stays disabled while the request is in flight, and both listeners below
		// re-enable it, which blocks duplicate submissions.
		btnNext.setEnabled(false);
		btnNext.setText("提现中");
		String url = "https://api.service.example/api/BusinessAccount/RequestCash";
		AuthRequest authRequest = new AuthRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						QLog.d("json", response);
						if (apiRequestResultWithoutToast(response)) {
							ResultUtils.getResult(ServiceMap.REQUSETCASH,response);
							showSuccessView();
							String[] params = new String[] {NewMainActivity.class.getSimpleName(),GetMoneyActivity.class.getSimpleName()};
							// Passes the simple names of the main screen and this class as the
							// activities to keep when the others are popped.
							ScreenManager.getScreenManager().popAllActivityExcept(params);
						}else {
							showFailureView();
						}
						btnNext.setEnabled(true);
						btnNext.setText("提现");
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(getString(R.string.net_network_error));
						btnNext.setEnabled(true);
						btnNext.setText("提现");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The amount is read from the field when Volley builds the body, so the text
				// present at that moment is what gets sent.
				params.put("Account", new StringBuilder().append(etMoney.getText().toString().trim()).toString());
				params.put("BankCardID", new StringBuilder().append(cardInfo.BankCardID).toString());
				return params;
			}
		};
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				authRequest, TAG);
	}
	
	private void showSuccessView() {
		try {
			// A ViewStub inflates only once; a second success reply makes inflate throw
			// IllegalStateException, and the catch makes the already inflated page visible
			// instead.
			mSuccessView = (RelativeLayout) mSuccessStubView.inflate();
			((TextView) mSuccessView.findViewById(R.id.success_prompt_text_one))
					.setText("恭喜,您的提现申请处理成功");
			((TextView) mSuccessView.findViewById(R.id.success_prompt_text_two))
					.setText("预计一个工作日后到账");
			((Button) mSuccessView.findViewById(R.id.success_button))
					.setText(getString(R.string.see_my_account));
			((Button) mSuccessView.findViewById(R.id.success_button))
					.setOnClickListener(this);
		} catch (IllegalStateException e) {
			mSuccessStubView.setVisibility(View.VISIBLE);
		}
	}
	
	private void showFailureView() {
		try {
			// After reWithdrawCash hides this page, the next failure lands in the catch, whose
			// setVisibility on the used stub shows the inflated page again.
			mFailureView = (RelativeLayout) mFailureStubView.inflate();
			((TextView) mFailureView.findViewById(R.id.failure_prompt_text_one))
					.setText("抱歉,您的提现申请处理失败");
			((TextView) mFailureView.findViewById(R.id.failure_prompt_text_two))
					.setText(getString(R.string.try_again));
			((Button) mFailureView.findViewById(R.id.failure_button))
					.setText("重新提现");
			((Button) mFailureView.findViewById(R.id.failure_button))
					.setOnClickListener(this);
		} catch (IllegalStateException e) {
			mFailureStubView.setVisibility(View.VISIBLE);
		}
	}
}
