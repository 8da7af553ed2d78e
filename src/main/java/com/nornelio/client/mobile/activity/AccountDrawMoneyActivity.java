/*
 * Shows the account's usable balance, points and bound bank card, and sends the withdraw button
 * either to binding a card or to the withdrawal screen. initView queues two authenticated GET
 * requests on the shared Volley queue. accountInit fills the balance and points labels.
 * initBankInfo fills the card rows and sets bindInfo and cardInfo. onClick then reads bindInfo to
 * pick the next screen, and hands cardInfo on when a card is bound. A network error in either
 * request only shows a toast and leaves the views as laid out.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.ad.TopUpActivity;
import com.nornelio.client.mobile.domain.response.AccountBalanceResult;
import com.nornelio.client.mobile.domain.response.GetBankCardResult;
import com.nornelio.client.mobile.domain.response.GetCanUseResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * @describe 账户提现页
 */
public class AccountDrawMoneyActivity extends BaseActivity {
	@From(R.id.title)
	private TextView title;
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.tv_integral)
	private TextView tvIntegral;
	@From(R.id.tv_bankcard)
	private TextView tvBankCard;
	@From(R.id.tv_card_name)
	private TextView tvCardName;
	@From(R.id.tv_bankname)
	private TextView tvBankName;
	@From(R.id.btn_getmoney)
	private Button btnGetMoney;
	@From(R.id.tv_account)
	private TextView tvAccount;
	@From(R.id.tv_intergal)
	private TextView tv_Intergal;
	@From(R.id.btn_full)
	private Button btnTopUp;
	@From(R.id.bankcard_view)
	private View bankCardView;
	@From(R.id.bankname_view)
	private View bankNameView;
	@From(R.id.holder_name_view)
	private View holderNameView;
	
	
	/**
	 * Null until the card reply arrives, and onClick ignores the withdraw button while it is null.
	 * It becomes NOT_BIND when the reply has card id 0, and otherwise HAS_BIND once the card rows
	 * are shown.
	 */
	private BankCardBindInfo bindInfo;

	public static AccountDrawMoneyActivity instance;
	/**
	 * Starts empty in onCreate and is filled only from the card reply. It holds the bound card id
	 * and the number as shown on screen, and it is handed to GetMoneyActivity on withdraw.
	 */
	private GetBankCardResult.BankCardData cardInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_draw_money);
		cardInfo = new GetBankCardResult.BankCardData();
		initView();
	}

	private void initView() {
		// Static reference to the current screen. It is overwritten each time the activity is
		// created and cleared when that screen is destroyed.
		instance = this;
		title.setText(R.string.account_money);
		btnLeft.setOnClickListener(this);
		btnGetMoney.setOnClickListener(this);
		btnTopUp.setOnClickListener(this);
		btnTopUp.setText(getResources().getString(R.string.rush_integral));
		// The two requests may finish in either order. Each reply writes its own views, so neither
		// depends on the other having arrived.
		accountInit();
		initBankInfo();
	}
	
		private void initCanUseIntegral(){
			String url = "https://app-server.example/api/IntegralInfo/GetCanUseScore2";
			VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
					new AuthRequest(Request.Method.GET, url,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									QLog.i("checkmoney",1+response);
									if(apiRequestResult(response)){
										GetCanUseResult result = (GetCanUseResult) ResultUtils.getResult(ServiceMap.GETCANUSE,response);
										tvIntegral.setText(":"+result.data.Score);
									}
								}
							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast(getResources().getString(R.string.net_network_error));
						}
					}), TAG);
	}

	// 获取以绑定的银行卡信息
	private void initBankInfo() {
		String url = "https://app-server.example/api/BusinessAccount/GetBankCard";
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								QLog.i("json",response);
								if(apiRequestResult(response)){
									GetBankCardResult result = (GetBankCardResult) ResultUtils.getResult(ServiceMap.GETBANKINFO,response);
									// A card id of 0 means no card is bound. If CardNO is
									// nonetheless present, the else branch below shows the card
									// rows but keeps NOT_BIND.
									if(result.data.BankCardID ==0 || TextUtils.isEmpty(result.data.BankCardID + "")){
										bindInfo = BankCardBindInfo.NOT_BIND;
										// The withdraw button doubles as the entry to binding: its
										// label changes here, and onClick sends NOT_BIND to
										// BindBankCardActivity.
										btnGetMoney.setText(getResources().getString(R.string.bind_bank));
									}
									tvBankName.setText(result.data.Bank);
									tvCardName.setText(result.data.Name);
									// When the rows are hidden, cardInfo keeps its empty defaults
									// and bindInfo stays NOT_BIND from the check above.
									if((result.data.CardNO == null && result.data.BankCardID == 0) && result.data.CardNO == null){
										bankCardView.setVisibility(View.GONE);
										bankNameView.setVisibility(View.GONE);
										holderNameView.setVisibility(View.GONE);
									}else{
										// An earlier NOT_BIND is kept, so a tap still leads to
										// binding rather than withdrawal.
										if(bindInfo != BankCardBindInfo.NOT_BIND){
											bindInfo = BankCardBindInfo.HAS_BIND;
										}
										String CardNo = result.data.CardNO;
										// 卡号过长时隐藏中间四位
										if(CardNo != null && CardNo.length()>10){
											// Example with 16 characters: length/2 is 8, so
											// indices 0–5 are kept, 6–9 become ****, and 10–15 are
											// kept, giving 16 characters again. Numbers of 10
											// characters or fewer are shown whole.
											CardNo = CardNo.substring(0,CardNo.length()/2-2)+"****"+CardNo.substring(CardNo.length()/2+2,CardNo.length());
											tvBankCard.setText(CardNo); 
										}else{
											tvBankCard.setText(CardNo);
										}
										cardInfo.BankCardID = result.data.BankCardID;
										// The masked form is what gets stored, so GetMoneyActivity
										// receives the number with **** in it.
										cardInfo.CardNO = CardNo;
									}
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(getResources().getString(R.string.net_network_error));
					}
				}), TAG);
	}

	private void accountInit() {
		String url = "https://app-server.example/api/BusinessAccount/GetUsableBalance";
		
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								QLog.i("json",response);
								if(apiRequestResult(response)){
									AccountBalanceResult result = (AccountBalanceResult) ResultUtils.getResult(ServiceMap.GETACCOUNTBALANCE,response);
									// Html.fromHtml lets markup in the account_balance string
									// style the label; the amount is appended after it.
									tvAccount.setText(Html.fromHtml(getResources().getString(R.string.account_balance) + result.data.Account));
									tv_Intergal.setText(getResources().getString(R.string.integral_point) + result.data.Score);
									// Both points labels get the same prefixed score from this
									// reply.
									tvIntegral.setText(getResources().getString(R.string.integral_point) + result.data.Score); //可用积分
								}
							}
	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			showToast(getResources().getString(R.string.net_network_error));
		}
	}), TAG);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_getmoney:
			if (bindInfo != null) {
				switch (bindInfo) {
				case NOT_BIND:// 没有绑定，跳转到绑定界面
					qStartActivity(BindBankCardActivity.class);
					break;
				case HAS_BIND:// 以绑定，跳转到提现界面
					// cardInfo goes into the shared myBundle under the key cardInfo, which carries
					// the bound card id and masked number to GetMoneyActivity.
					myBundle.putSerializable("cardInfo", cardInfo);
					qStartActivity(GetMoneyActivity.class, myBundle);
					break;
				default:
					break;
				}
			}
			break;
		case R.id.btn_full:
			qStartActivity(TopUpActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The identity check keeps a newer screen's reference when an older instance is destroyed
		// after the newer one was created.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	// 绑定情况
	enum BankCardBindInfo {
		HAS_BIND, NOT_BIND
	}
}
