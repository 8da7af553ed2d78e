/*
 * Shows either the account's bound bank card or an entry for adding one, based on the GetBankCard
 * reply. Every onResume calls loadBankCard, which hides both layouts and the retry prompt behind a
 * spinner. The reply then goes to showBankCard, which makes one of the two layouts visible; on
 * failure the prompt reappears so a tap can retry once the network is up.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.GetBankCardResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.NetworkUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.ProgressWheel;

public class AccountBankDetailActivity extends BaseActivity{
	
	/**
	 * Points at the live activity from initViews on; onDestroy clears it only while it still
	 * refers to this instance, so destroying an older instance cannot null out a newer one.
	 */
	public static AccountBankDetailActivity instance;
	@ViewInject(id = R.id.btn_left)
	private ImageView backButton;

	@ViewInject(id = R.id.title)
	private TextView titleView;
	
	
	/**有绑定银行卡时的信息布局*/
	@ViewInject(id = R.id.ly_bank_card_info)
	private LinearLayout bankCardInfoLayout;
	
	@ViewInject(id=R.id.tv_bankname)
	private TextView bankNameView;
	@ViewInject(id=R.id.tv_bankcard)
	private TextView bankCardView;
	@ViewInject(id=R.id.tv_card_name)
	private TextView cardNameView;
	
	@ViewInject(id = R.id.ll_add_bankcard)
	private LinearLayout addBankCardLayout;


	@ViewInject(id = R.id.prompt_view)
	RelativeLayout promptView;
	
	@ViewInject(id = R.id.btn_refresh)	
	private Button refreshButton;
	
	@ViewInject(id = R.id.progresswheel)
	ProgressWheel progressWheel;
	
	@ViewInject(id = R.id.progress)
	View progressView;
	
	/**
	 * Starts as an empty object in onCreate and is replaced by the reply's data only when a card
	 * is shown as bound.
	 */
	private GetBankCardResult.BankCardData bankCardData;
	/**绑定状态*/
	private BindStatus bindStatus;
	
	private void initViews(){
		instance=this;
		titleView.setText(R.string.account_bank_title);
		backButton.setOnClickListener(this);
		addBankCardLayout.setOnClickListener(this);
		promptView.setOnClickListener(this);
		// The refresh button stays hidden; retrying goes through taps on promptView instead.
		refreshButton.setVisibility(View.GONE);
		progressWheel.setSpinSpeed(6);
	}
	
	/**
	 * Every content view is hidden before the request so that, once the reply lands, only the
	 * layout chosen by showBankCard or the prompt is on screen.
	 */
	private void loadBankCard(){
		progressWheel.startSpinning();
		progressView.setVisibility(View.VISIBLE);
		promptView.setVisibility(View.INVISIBLE);
		addBankCardLayout.setVisibility(View.GONE);
		bankCardInfoLayout.setVisibility(View.GONE);
		
	VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest<GetBankCardResult>(Method.GET, "https://api.example/api/BusinessAccount/GetBankCard", new Listener<GetBankCardResult>() {
		
		@Override
		public void onResponse(GetBankCardResult response) {
			// A failed reply brings back the prompt and shows the server's ExceptionMessage;
			// transport errors below show the prompt with no message.
			if (response.Succeed) {
				progressWheel.stopSpinning();
				progressView.setVisibility(View.GONE);
				showBankCard(response);
			}else {
				promptView.setVisibility(View.VISIBLE);
				progressWheel.stopSpinning();
				progressView.setVisibility(View.GONE);
				showToast(response.ExceptionMessage);
			}
			
		}
	}, new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError e) {
			promptView.setVisibility(View.VISIBLE);
			progressWheel.stopSpinning();
			progressView.setVisibility(View.GONE);
		}
	}), requestTag); 
		
	}
	
	/**
	 * A card ID of 0 counts as not bound; a nonzero ID whose name, bank and number are all null
	 * also gets the add-card layout.
	 */
	protected void showBankCard(GetBankCardResult response) {
		//默认没有绑定银行卡
		 if (response.data.BankCardID == 0 || TextUtils.isEmpty(response.data.BankCardID +"")) {
			bindStatus = BindStatus.NOT_BIND;
			 //没有绑定银行卡
			addBankCardLayout.setVisibility(View.VISIBLE);
			bankCardInfoLayout.setVisibility(View.GONE);
		}else {
			//已绑定银行卡
			if (response.data.Name == null && response.data.Bank == null && response.data.CardNO == null) {
				//没有绑定银行卡
				addBankCardLayout.setVisibility(View.VISIBLE);
				bankCardInfoLayout.setVisibility(View.GONE);
			}else {
				//有绑定银行卡
				addBankCardLayout.setVisibility(View.GONE);
				bankCardInfoLayout.setVisibility(View.VISIBLE);
				bindStatus = BindStatus.HAS_BIND;
				bankCardData = response.data;
				bankNameView.setText(response.data.Bank);	
				cardNameView.setText(response.data.Name);
				String bankcardStar = response.data.CardNO;
				// Numbers longer than 10 characters lose four middle characters: a 16-character
				// number keeps indexes 0 to 5 and 10 to 15 with "****" between them, since 16 / 2
				// - 2 is 6 and 16 / 2 + 2 is 10; shorter numbers show unchanged.
				if (null != bankcardStar && bankcardStar.length() > 10) {
					bankcardStar = bankcardStar.substring(0, bankcardStar.length() / 2 - 2)+"****"
							+ bankcardStar.substring(bankcardStar.length() / 2 + 2, bankcardStar.length());
					bankCardView.setText(bankcardStar);

				} else {
					bankCardView.setText(bankcardStar);
				}
			}
		} 
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.ll_add_bankcard:
			openActivity(BindBankCardActivity.class);
			break;
		case R.id.prompt_view:// 加载失败之后，点击父布局
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showToast(getString(R.string.net_network_error));
				return;
			}
			// Retry reloads the card the same way onResume does.
			loadBankCard();
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bankdetail);
		bankCardData = new GetBankCardResult.BankCardData();
		initViews();
	}
	@Override
	protected void onResume() {
		// Reloads on every resume, so coming back from BindBankCardActivity, opened by the
		// add-card layout, shows the current card.
		super.onResume();
			loadBankCard();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
