/*
 * Lets a user who cannot log in request an SMS code for a phone number and verify it before
 * choosing a new login password. The phone field is prefilled with the stored username. "Get code"
 * checks the network and the number, then posts to an unauthenticated SMS endpoint and starts a
 * 60-second countdown on the button. "Next" checks the number and a code of at least six
 * characters, then posts both to a check endpoint. On success, the number and the returned key go
 * to SetNewLoginPwdActivity.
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
import com.android.volley.toolbox.StringRequest;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.ChangePWDConfirmResult;
import com.nornelio.client.mobile.domain.response.ChangePWDGetCodeResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记登录密码
 */
public class ForgetLoginPwdActivity extends BaseActivity {
	
	@From(R.id.btn_left)private ImageView btnLeft;
	@From(R.id.title)private TextView title;
	@From(R.id.et_phone)private EditText etPhone;
	@From(R.id.btn_getcode)private Button btnGetcode;
	@From(R.id.et_code)private EditText etCode;
	@From(R.id.btn_next)private Button btnNext;
	
	/**
	 * Created once in initData, so a second countdown restarts the same timer; onDestroy cancels
	 * it so no tick touches the button after the activity is gone.
	 */
	private TimeCount times;
	/**
	 * Refreshed from the input fields on every click and read later by the requests' getParams, so
	 * each request sends the values present at the click that built it.
	 */
	private String mobile;
	private String code;
	/**
	 * Key returned by the check endpoint in result.data and handed on to the next screen.
	 */
	private String verifyCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget);
		initData();
	}

	@Override
	protected void onDestroy() {
		if (times != null) {
			times.cancel();
		}
		super.onDestroy();
	}

	private void initData() {
		title.setText(R.string.title_forget_pwd);
		btnLeft.setOnClickListener(this);
		btnGetcode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		etPhone.setText(UCUtils.getInstance().getUsername());
		etPhone.setSelection(etPhone.getText().toString().length());
		
		// 60000 ms total in 1000 ms steps gives the button about one label update per second for a
		// minute.
		times = new TimeCount(60000, 1000);
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Hides the keyboard as soon as the sixth character is typed; longer input is
				// still accepted and sent.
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
		// Trimmed, so a number typed with surrounding spaces still passes the mobile check.
		mobile = etPhone.getText().toString().trim();
		code = etCode.getText().toString().trim();
		if (v.equals(btnLeft)) {
			finish();
		}else if (v.equals(btnGetcode)) {
			// Network state is checked only before requesting a code; the verify step relies on
			// the error listener instead.
			if (!Globals.isNetworkAvailable(this)) {
				showToast(getResources().getString(
						R.string.net_network_error));
			} else if (!StringUtils.isMobile(mobile)) {
				showToast(getResources().getString(R.string.right_phone));
			} else {
				getCode();
			}
		}else if (v.equals(btnNext)) {
			if (!StringUtils.isMobile(mobile)) {
				showToast(getResources().getString(R.string.right_phone));
			}else if (TextUtils.isEmpty(code)) {
				showToast(getResources().getString(R.string.input_code));
			}else if (code.length()<6) {
				showToast(getResources().getString(R.string.input_code_error));
			}else {
				String url = "https://service.example/api/SMS/CheckMobileAuthCodeGetSecondKey";
				VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// A status code of -2 in the generic error parse shows the server message
						// and sends the user to login, before the response is parsed as a confirm
						// result.
						if (ResultUtils.getErrorResult(arg0).bstatus.code == -2) {
							showToast(ResultUtils.getErrorResult(arg0).bstatus.meassage);
							qStartActivity(LoginActivity.class);
							finish();
						}else {
							ChangePWDConfirmResult result = (ChangePWDConfirmResult) ResultUtils
									.getResult(ServiceMap.CHANGEPASSWORDCONFIRM, arg0);
							// Code 1 moves on to the new-password screen with the phone number and
							// key; code -1 shows the server message; any other code leaves the
							// screen unchanged.
							switch (result.bstatus.code) {
							case 1:
								Bundle bundle = new Bundle();
								verifyCode = result.data;
								bundle.putString("username", mobile);
								bundle.putString("verifyCode", verifyCode);
								qStartActivity(SetNewLoginPwdActivity.class, bundle );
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
		String url = "https://service.example/api/SMS/SendSMSCodeNoLogin";
		// A plain StringRequest, unlike the verify call's AuthRequest, since the user is not
		// logged in at this point.
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new StringRequest(Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				ChangePWDGetCodeResult result = (ChangePWDGetCodeResult) ResultUtils
						.getResult(ServiceMap.SENDSMSCODE, arg0);
				switch (result.bstatus.code) {
				// With no break, code 1 starts the countdown and then also shows the server
				// message as code -1 does.
				case 1:
					times.start();
				case -1:
					showToast(result.bstatus.meassage);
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
	             // Sends type "4" with the number; the other forgot-password screen sends "1" to a
	             // different endpoint.
	             param.put("type", "4");
				return param;
			}
		}, TAG);
	}
	
	  /**
	   * Inner class so its callbacks can reach btnGetcode; it locks the button while counting and
	   * unlocks it at the end.
	   */
	  class TimeCount extends CountDownTimer {  

	        public TimeCount(long millisInFuture, long countDownInterval) {  
	            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔  
	        }  

	        @Override  
	        public void onTick(long millisUntilFinished) {  
	        	btnGetcode.setClickable(false);
	        	// Integer division gives whole seconds, for example 59400 ms left shows 59
	        	// followed by the again_send text.
	        	btnGetcode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.again_send));//设置倒计时时间
	            //设置按钮为灰色，这时是不能点击的  
	        	btnGetcode.setBackgroundResource(R.drawable.bg_getcode_disable);
	          
	        }  

	        @Override  
	        public void onFinish() {  
	        	// Restores the label, clickability and normal background, so the user can ask for
	        	// another code.
	        	btnGetcode.setText(getResources().getString(R.string.again_send_code));
	        	btnGetcode.setClickable(true);
	        	btnGetcode.setBackgroundResource(R.drawable.bg_getcode_normal);
	        }  
	    }
	
}
