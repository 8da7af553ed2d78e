/*
 * Verifies an SMS code sent to the logged-in user's phone and then binds the bank card passed in
 * under "BindInfo". Pressing the code button posts a send request and starts a 60-second TimeCount
 * that locks the button; a refused send cancels the countdown early. Pressing confirm posts the
 * entered code to CheckCode, and only on success does it call bindBankCardRequest, whose reply
 * inflates the success or the failure stub page. A progress dialog opened by checkCode spans both
 * requests and is closed on every outcome of either. onDestroy cancels the timer.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.BindCardInfo;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.domain.response.SubmitBankInfoResult;
import com.nornelio.client.mobile.manager.ScreenManager;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定银行卡时获取并校验短信验证码的页面
 */
public class GetMoneyCodeActivity extends BaseActivity {

	/**
	 * Used as the queue tag for every request this screen sends and as the log tag for most of its
	 * messages.
	 */
	private static final String TAG = GetMoneyCodeActivity.class.getName();
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView tvTitle;
	@From(R.id.tv_phone)
	private TextView tvPhone;
	@From(R.id.et_code)
	private EditText etCode;
	@From(R.id.btn_getmobcode)
	private TextView btnGetmobcode;
	@From(R.id.btn_sure)
	private TextView btnSure;
	/**
	 * Created in onCreate with 60000 ms in total and 1000 ms steps, so the resend button counts
	 * down 60 seconds, one second at a time.
	 */
	private TimeCount time ;
	/**
	 * Card details collected earlier; a new empty BindCardInfo is used when the extra is missing
	 * or of another type, so the bind parameters are always read from a non-null object.
	 */
	private BindCardInfo mBindCardInfo;
	@From(R.id.success_page_stub)
	private ViewStub mSuccessStubView;
	@From(R.id.failure_page_stub)
	private ViewStub mFailureStubView;
	/**
	 * Null until the success stub is inflated; back handling checks it to route to
	 * AccountDrawMoneyActivity.
	 */
	private RelativeLayout mSuccessView;
	private RelativeLayout mFailureView;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_getmoneycode);
		time = new TimeCount(60000, 1000);
		Serializable bindInfo = myBundle.getSerializable("BindInfo");
		if (bindInfo instanceof BindCardInfo) {
			mBindCardInfo = (BindCardInfo) bindInfo;
		}else {
			mBindCardInfo = new BindCardInfo();
		}
		initView();
	};

	private void initView() {
		tvTitle.setText(getResources().getString(R.string.bind_bank));
		String phone = UCUtils.getInstance().getUsername();
		if (!TextUtils.isEmpty(phone)) {
			// Masks the middle of the number and keeps characters 0–2 and 7–10, so 12345678901
			// becomes 123****8901; this relies on a non-empty username holding at least 11
			// characters.
			phone = phone.substring(0, 3)+"****"+phone.substring(7, 11);
		}
		tvPhone.setText(String.format(getResources().getString(R.string.send_phone), phone));
		btnSure.setOnClickListener(this);
		btnGetmobcode.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		etCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Hides the keyboard as soon as exactly six characters are present; the code is
				// not submitted automatically.
				if (s.length() == 6) {
					hideSoftInput();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			// After a successful bind, leaving goes to AccountDrawMoneyActivity first; otherwise
			// the screen just closes.
			if (mSuccessView != null && mSuccessView.isShown()) {
				qStartActivity(AccountDrawMoneyActivity.class);
			}
			finish();
			break;
		case R.id.btn_sure:
			// Only checks that the code is not empty; its length and content are left to the
			// server.
			if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
				showToast(getResources().getString(R.string.input_code));
			}else {
				checkCode();
			}
			break;
		case R.id.btn_getmobcode:
			// The countdown starts at once, before the send reply arrives, and TimeCount.onTick
			// then keeps the button unclickable.
			getSecurityCode();
			time.start();
			btnGetmobcode.setBackgroundResource(R.drawable.bg_code_unclik);
			break;
		case R.id.success_button:
			qStartActivity(AccountDrawMoneyActivity.class);
			finish();
			break;
		case R.id.failure_button:
			// Starts the card binding screen again without finishing this one.
			qStartActivity(BindBankCardActivity.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer so no further tick or finish callback updates this screen's views after
		// it is destroyed.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mSuccessView != null && mSuccessView.isShown()) {
			qStartActivity(AccountDrawMoneyActivity.class);
		}
		finish();
	}

	/**
	 * 获取手机验证码
	 */
	private void getSecurityCode() {
		String url = "https://api.service.example/api/SMS/SendSMSCode";
		AuthRequest authRequest = new AuthRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						QLog.i(TAG, response);
						if (apiRequestResult(response)) {
							BaseResult data = ResultUtils.getResult(ServiceMap.SENDSMSCODE,response);
							// Shows the message text from the reply's bstatus block.
							showToast(data.bstatus.meassage);
						}else {
							// A refused send ends the countdown early and restores the button
							// text, click state and background that the click handler and onTick
							// changed.
							time.cancel();
							btnGetmobcode.setClickable(true);
							btnGetmobcode.setText(getResources().getString(R.string.onclick_for_code));
							btnGetmobcode.setBackgroundResource(R.drawable.bg_code_selector);
							cancelProgressDlg();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						showToast(getResources().getString(R.string.net_network_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", UCUtils.getInstance().getUsername());
				// Sends the fixed type value "6" together with the username as the mobile number.
				params.put("type", "6");
				QLog.i(TAG, params.toString());
				return params;
			}
		};
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				authRequest, TAG);
	}

	/**
	 * 提交绑定银行卡请求
	 */
	private void bindBankCardRequest() {
		String url = "https://api.service.example/api/BusinessAccount/AddBankCard_V1";
		AuthRequest authRequest = new AuthRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						QLog.i(TAG, result);
						if (apiRequestResultWithoutToast(result)) {
							SubmitBankInfoResult data = (SubmitBankInfoResult) ResultUtils.getResult(ServiceMap.SUBMITBANKINFO,result);
							cancelProgressDlg();
							// Shows the success page before the activity stack is trimmed.
							showBindSuccessView();
							// Simple names of the activities to keep when ScreenManager pops the
							// others: the main screen, the withdrawal and account pages, and this
							// screen.
							String[] params = new String[] {NewMainActivity.class.getSimpleName(),
									AccountDrawMoneyActivity.class.getSimpleName(),
									AccountActivity.class.getSimpleName(),
									GetMoneyCodeActivity.class.getSimpleName()};
							ScreenManager.getScreenManager().popAllActivityExcept(params);
						} else {
							cancelProgressDlg();
							showBindFailureView();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						cancelProgressDlg();
						showToast(getResources().getString(
								R.string.net_network_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				// Maps BindCardInfo fields to the server's keys; the holder goes under name and
				// the bank under khh.
				params.put("city", mBindCardInfo.city);
				params.put("name", mBindCardInfo.cardNumberHolder);
				params.put("khh", mBindCardInfo.cardBank);
				params.put("cardNO", mBindCardInfo.cardNo);
				return params;
			}
		};
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
				authRequest, TAG);
	}
	
	/**
	 * 显示绑定成功界面
	 */
	private void showBindSuccessView() {
		try {
			// A ViewStub inflates only once; on a repeat call the IllegalStateException is caught
			// and the already inflated page is made visible.
			mSuccessView = (RelativeLayout) mSuccessStubView.inflate();
			((TextView) mSuccessView.findViewById(R.id.success_prompt_text_one))
					.setText(getString(R.string.bind_card_success));
			((Button) mSuccessView.findViewById(R.id.success_button))
					.setText(getString(R.string.see_my_account));
			((Button) mSuccessView.findViewById(R.id.success_button))
					.setOnClickListener(this);
		} catch (IllegalStateException e) {
			mSuccessStubView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示绑定失败界面
	 */
	private void showBindFailureView() {
		try {
			// A second failure reply reaches the catch, which shows the page inflated the first
			// time.
			mFailureView = (RelativeLayout) mFailureStubView.inflate();
			((TextView) mFailureView.findViewById(R.id.failure_prompt_text_one))
					.setText(getString(R.string.bind_card_failure));
			((TextView) mFailureView.findViewById(R.id.failure_prompt_text_two))
					.setText(getString(R.string.try_again));
			((Button) mFailureView.findViewById(R.id.failure_button))
					.setText(getString(R.string.re_bind_card));
			((Button) mFailureView.findViewById(R.id.failure_button))
					.setOnClickListener(this);
		} catch (IllegalStateException e) {
			mFailureStubView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 验证手机验证码
	 */
	private void checkCode() {
		String url = "https://api.service.example/api/SMS/CheckCode";
		// The dialog opened here stays up across bindBankCardRequest and is closed by whichever
		// listener ends the chain.
		onShowProgressDlg();
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				QLog.d("json", response);
				if (apiRequestResult(response)) {
					ResultUtils.getResult(ServiceMap.MCHECKCODE,response);
					// The card is bound only after the server accepts the code; a rejected code
					// just closes the dialog.
					bindBankCardRequest();
				}else {
					cancelProgressDlg();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				cancelProgressDlg();
				showToast(getString(R.string.net_network_error));
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				String mobilePhone = UCUtils.getInstance().getUsername();
				param.put("mobile", mobilePhone);
				// The trimmed code text is read when Volley builds the body, not when the request
				// is created.
				param.put("code", new StringBuilder().append(etCode.getText().toString().trim()).toString());
				return param;
			};
		}, TAG);
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// After the full minute the button becomes clickable again, with the resend text and
			// the normal background.
			btnGetmobcode.setText(getResources().getString(R.string.again_send_code));
			btnGetmobcode.setClickable(true);
			btnGetmobcode.setBackgroundResource(R.drawable.bg_code_selector);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetmobcode.setClickable(false);
			// Shows the whole seconds left followed by the resend suffix; with 42500 ms remaining
			// it shows 42, because integer division drops the fraction.
			btnGetmobcode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.again_send));
		}
	}
}
