/*
 * Lets a logged-in user change the password by proving control of the account's phone. The phone
 * field shows the stored username and cannot be edited by keyboard. "Get code" posts to an
 * authenticated SMS endpoint and starts a one-minute countdown on the button when the server
 * answers with code 1. "Next" sends the number and a code of at least six characters for checking,
 * and on success opens SetNewPwdActivity with the number and the returned key.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.ChangePWDConfirmResult;
import com.nornelio.client.mobile.domain.response.ChangePWDGetCodeResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity {
	@From(R.id.btn_left)private ImageView btnLeft;
	@From(R.id.title)private TextView title;
	@From(R.id.et_phone)private EditText etPhone;
	@From(R.id.btn_getcode)private Button btnGetcode;
	@From(R.id.et_code)private EditText etCode;
	@From(R.id.btn_next)private Button btnNext;
	
	private TimeCount times;
	private String mobile;
	private String code;
	private String verifyCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget);
		initData();
	}

	@Override
	protected void onDestroy() {
		// times stays null until the first code request, hence the check before cancelling.
		if (times != null) {
			times.cancel();
		}
		super.onDestroy();
	}

	private void initData() {
		title.setText(R.string.change_pwd);
		btnLeft.setOnClickListener(this);
		btnGetcode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		etPhone.setText(UCUtils.getInstance().getUsername());
		etPhone.setSelection(etPhone.getText().toString().length());
		// Removing the key listener makes the prefilled number read-only, so codes go only to the
		// stored account number.
		etPhone.setKeyListener(null);
		
		// Once six characters are entered, the keyboard is hidden.
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 6) {
					hideSoftInput();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click; the requests' getParams use these values when they
		// are sent.
		mobile = etPhone.getText().toString().trim();
		code = etCode.getText().toString().trim();
		if (v.equals(btnLeft)) {
			finish();
		}else if (v.equals(btnGetcode)) {
			if (!Globals.isNetworkAvailable(this)) {
				showToast(getResources().getString(R.string.net_network_error));
			} else if (!TextUtils.isEmpty(mobile)) {
				getCode();
			}
		}else if (v.equals(btnNext)) {
			if (TextUtils.isEmpty(code)) {
				showToast(getResources().getString(R.string.input_code));
			}else if (code.length()<6) {
				showToast(getResources().getString(R.string.input_code_error));
			}else {
				String url = "https://service.example/api/SMS/CheckMobileAuthCodeGetSecondKey";
				VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// A -2 status from the generic parse is handled first: the message is
						// shown and the user is sent back to login.
						if (ResultUtils.getErrorResult(arg0).bstatus.code == -2) {
							showToast(ResultUtils.getErrorResult(arg0).bstatus.meassage);
							qStartActivity(LoginActivity.class);
							finish();
						}else {
							ChangePWDConfirmResult result = (ChangePWDConfirmResult) ResultUtils
									.getResult(ServiceMap.CHANGEPASSWORDCONFIRM, arg0);
							switch (result.bstatus.code) {
							case 1:
								Bundle bundle = new Bundle();
								// On code 1, result.data becomes the key passed with the number to
								// SetNewPwdActivity, and this screen finishes; -1 only shows the
								// server message.
								verifyCode = result.data;
								bundle.putString("username", mobile);
								bundle.putString("verifyCode", verifyCode);
								qStartActivity(SetNewPwdActivity.class, bundle );
								finish();
								break;
							case -1:
								showToast(result.bstatus.meassage);
								break;
							default:
								break;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						showToast(getString(R.string.net_network_error));
					}
				}) {
					
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String > params = new HashMap<String, String>();  
	                    params.put("mobile", mobile); 
	                    params.put("code", code);
						return params;
					}
				}, TAG);
			}
		}
		
	}

	private void getCode() {
		QLog.i("data", "----------------------");
		// A new timer is made on each request; the field keeps only the latest one, which is what
		// onDestroy cancels.
		times = new TimeCount(60000, 1000);
		String url = "https://service.example/api/SMS/SendSMSCode";
		// Uses AuthRequest, so the request goes out as the logged-in user, with type "1".
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				ChangePWDGetCodeResult result = (ChangePWDGetCodeResult) ResultUtils
						.getResult(ServiceMap.SENDSMSCODE, arg0);
				switch (result.bstatus.code) {
				case 1:
					// The countdown starts only after the server confirms with code 1, not when
					// the button is pressed.
					times.start();
					showToast(getResources().getString(R.string.send_succeed));
					break;
				case -1:
					// The -1 message is read from result.meassage here rather than from bstatus.
					showToast(result.meassage);
					break;

				default:
					break;
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				showToast(getResources().getString(
						R.string.net_network_error));
			}
		}) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String > param = new HashMap<String, String>();  
	             param.put("mobile",mobile); 
	             param.put("type", "1"); 
				return param;
			}
		}, TAG);
	}
	
	  /**
	   * Inner class so the countdown can update btnGetcode: disabled with remaining seconds while
	   * running, re-enabled when done.
	   */
	  class TimeCount extends CountDownTimer {  

	        public TimeCount(long millisInFuture, long countDownInterval) {  
	            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔  
	        }  

	        @Override  
	        public void onTick(long millisUntilFinished) {  
	        	btnGetcode.setClickable(false);
	        	// Whole seconds by integer division, for example 30999 ms left shows 30 before the
	        	// again_send text.
	        	btnGetcode.setText(millisUntilFinished / 1000 + getString(R.string.again_send));//设置倒计时时间
	            //设置按钮为灰色，这时是不能点击的  
	        	btnGetcode.setBackgroundResource(R.drawable.bg_getcode_disable);
	          
	        }  

	        @Override  
	        public void onFinish() {  
	        	// Restores the resend label, click handling and normal background when the minute
	        	// is up.
	        	btnGetcode.setText(getResources().getString(R.string.again_send_code));
	        	btnGetcode.setClickable(true);
	        	btnGetcode.setBackgroundResource(R.drawable.bg_getcode_normal);
	        }  
	    }
	
}
