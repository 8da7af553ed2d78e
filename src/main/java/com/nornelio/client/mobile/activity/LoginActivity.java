/*
 * Login screen: it prefills the account field with the stored username, shows each field's clear
 * icon only while that field has text, and validates input when the login button or the keyboard
 * action fires. Valid input is posted through the shared Volley queue. A result code of 1 saves
 * the session through UCUtils, starts NewMainActivity and finishes this screen; any other outcome
 * removes the progress dialog and shows a message. The back key clears the activity stack through
 * ScreenManager and closes this screen.
 */
package com.nornelio.client.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.rg.SetRegisterPWDActivity;
import com.nornelio.client.mobile.domain.response.LoginResult;
import com.nornelio.client.mobile.manager.ScreenManager;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.BusinessUtils;
import com.nornelio.client.mobile.utils.DBDialogUtils;
import com.nornelio.client.mobile.utils.ImageHelper;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
	@From(R.id.et_account)
	private EditText etAccount;
	@From(R.id.et_pwd)
	private EditText etPwd;
	@From(R.id.btn_login)
	private Button btnLogin;
	@From(R.id.tv_forget_pwd)
	private TextView tvForgetpwd;
    @From(R.id.tv_register)
    private TextView tvRegister;
	@From(R.id.clear_pwd)
	private ImageView mClearPassword;
	@From(R.id.clear_account)
	private ImageView mClearAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initView();
	}

	private void initView() {
		tvRegister.setOnClickListener(this);
        // The stored username is shown only when it is non-empty, and the clear icon is made
        // visible to match.
        String etaccount = UCUtils.getInstance().getUsername();
        if (!TextUtils.isEmpty(etaccount)) {
            etAccount.setText(etaccount);
            mClearAccount.setVisibility(View.VISIBLE);
        }
        // Puts the cursor after any prefilled name: for an 11-character stored name the selection
        // index is 11.
        etAccount.setSelection(etaccount.length());
        // The account clear icon shows only while the field is focused and non-empty, so leaving
        // the field hides it.
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean focus) {
                if (focus && !TextUtils.isEmpty(etAccount.getText())) {
                    mClearAccount.setVisibility(View.VISIBLE);
                } else {
                    mClearAccount.setVisibility(View.GONE);
                }
            }
        });
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Uses the trimmed text, so a field holding only spaces, such as "   ", still
                // hides the clear icon.
                if (TextUtils.isEmpty(arg0.toString().trim())) {
                    mClearAccount.setVisibility(View.GONE);
                } else {
                    mClearAccount.setVisibility(View.VISIBLE);
                }
            }
        });

        mClearPassword.setOnClickListener(this);
        mClearAccount.setOnClickListener(this);

		btnLogin.setOnClickListener(this);
		tvForgetpwd.setOnClickListener(this);

		// Turns off long-click on the password field, so a long press does not start its text
		// selection menu.
		etPwd.setLongClickable(false);

		/**
		 * 清除图片缓存数据
		 */

		ImageHelper.cleanCache();
		/**
		 * 清除缓存数据
		 */
		MainApp.dots.cleanData();

		// The keyboard is hidden on every editor action, but only IME_NULL (for example a hardware
		// Enter) and IME_ACTION_GO submit. Returning true consumes every action.
		etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				/**
				 * 隐藏键盘
				 */
				hideSoftInput();
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_GO) {
					submit();
				}
				return true;
			}
		});

        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean focus) {
                if (focus && !TextUtils.isEmpty(etPwd.getText())) {
                    mClearPassword.setVisibility(View.VISIBLE);
                } else {
                    mClearPassword.setVisibility(View.GONE);
                }

            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (TextUtils.isEmpty(arg0.toString().trim())) {
                    mClearPassword.setVisibility(View.GONE);
                } else {
                    mClearPassword.setVisibility(View.VISIBLE);
                }

            }
        });
	}

	/**
	 * A single handler serves all five clickable views registered in initView, dispatching on the
	 * view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.clear_account:
                etAccount.setText("");
                break;
            case R.id.clear_pwd:
                etPwd.setText("");
                break;
			case R.id.btn_login:
				submit();
				break;
			case R.id.tv_forget_pwd:
				// Opens the forgotten-password screen with the left-push animation.
				qStartActivity(ForgetLoginPwdActivity.class); // 忘记登录密码界面
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			case R.id.tv_register:
				// Opens registration and then passes this activity to saveActivity on the
				// application context.
				qStartActivity(SetRegisterPWDActivity.class);
				MainApp.getContext().saveActivity(this);
				break;
		}
	}
	
	/**
	 * 提交
	 */
	private void submit() {
		// validate
		String user = etAccount.getText().toString().trim();
		// The account is trimmed but the password is kept as typed, so spaces inside or around it
		// are sent as entered.
		String pwd = etPwd.getText().toString();
		// The checks run in order and only the first failing rule's message is shown. For example,
		// an empty account is reported even if the password is empty too.
		if (TextUtils.isEmpty(user)) {
			showToast(getString(R.string.login_error1));
		} else if (TextUtils.isEmpty(pwd)) {
			showToast(getString(R.string.login_error_pwd));
		} else if (TextUtils.isEmpty(pwd.trim())) {
			showToast(getString(R.string.login_error_pwd));
		} else if (!BusinessUtils.checkPhoneNumber(user)) {
			showToast(getResources().getString(R.string.login_error2));
		} else if ((!TextUtils.isEmpty(pwd)) && pwd.length() > 15) {
			showToast(getResources().getString(R.string.login_error3));
		} else {
			// 加载登录方法
			login(user, pwd);
		}
	}

	/**
	 * 登录
	 * 
	 * @param user
	 *            用户名
	 * @param pwd
	 *            密码
	 * 
	 */
	private void login(String user, String pwd) {


        // The progress dialog opened here is removed on every callback path: server error, failed
        // login, success and network failure.
        DBDialogUtils.showProgressDialog(
         LoginActivity.this, 0, "正在加载中...", true);
        /**
         * 请求Volley
         */
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
        new LoginRequest(Request.Method.POST, "https://login.example/api/BusinessUser/login", user, pwd, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                QLog.d("text", arg0);
                // The raw response is first read as an error result, and code -1 shows its
                // message. Any other code is parsed again as a LoginResult through
                // ServiceMap.LOGIN.
                if (ResultUtils.getErrorResult(arg0).bstatus.code == -1) {
                    showToast(ResultUtils.getErrorResult(arg0).bstatus.meassage);
                    DBDialogUtils.removeDialog(LoginActivity.this);
                } else {
                    LoginResult result = (LoginResult) ResultUtils.getResult(
                    ServiceMap.LOGIN, arg0);
                    // Only code 1 counts as a successful login; every other code shows the
                    // server's message and leaves the user on this screen.
                    switch (result.bstatus.code) {
                        case 1:
                            DBDialogUtils.removeDialog(LoginActivity.this);
                            // Other activities are popped before the session is saved and
                            // NewMainActivity starts, and finish then removes this screen as well.
                            ScreenManager.getScreenManager().popAllActivityExceptOne(LoginActivity.class);
                            // The saved account is read again from the field and trimmed, and the
                            // password argument comes from UCUtils.getUsrp rather than the
                            // submitted pwd.
                            UCUtils.getInstance().saveCookie(etAccount.getText().toString().trim(), UCUtils.getInstance().getUsrp(), result);
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, NewMainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                            finish();
                            break;
                        default:
                            DBDialogUtils.removeDialog(LoginActivity.this);
                            showToast(result.bstatus.meassage);
                            break;
                    }
                }
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Any Volley failure, such as a timeout or an HTTP error, shows the same generic
                // network message.
                DBDialogUtils.removeDialog(LoginActivity.this);
                showToast(getString(R.string.net_network_error));
            }
        }), TAG);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts, since key repeats have a count above 0. It pops
		// activities with a null class argument and finishes. Returning true keeps the default
		// back handling from also running.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			ScreenManager.getScreenManager().popAllActivityExceptOne(null);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	 /**
	 * 定义个 StringRequest 对象
	 *  
	 */
	public class LoginRequest extends StringRequest {
		/**
		 * Credentials are held until Volley asks for the request body.
		 */
		private String userName;
		private String password;
		/**
		 * Passes method, URL and listeners to StringRequest and keeps the username and password
		 * for getParams.
		 */
		public LoginRequest(int method, String url , String username,
				String password, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
			this.userName = username;
			this.password = password;
		}
		/**
		 * For a POST, Volley encodes this map as the form body, so the server receives the fields
		 * username and password.
		 */
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", userName);
			map.put("password", password);
			return map;
		}
	}
	
}
