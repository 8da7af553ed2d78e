/*
 * Handles the last step of a password reset, taking the username and verification code from the
 * intent extras. A checkbox switches both password fields between masked and plain text. On the
 * complete button, the new password is checked locally and then posted together with the username
 * and code. When the response is accepted, the activity stack is cleared, cookies are removed and
 * the success screen opens.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.manager.ScreenManager;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.util.HashMap;
import java.util.Map;

public class SetNewLoginPwdActivity extends BaseActivity {

	/**
	 * Tags the password request when it is added to the Volley queue.
	 */
	private static final String TAG = "SetNewPwdActivity";

	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView title;
	@From(R.id.ed_new_pwd)
	private EditText edNewpwd;
	@From(R.id.ed_confirm_pwd)
	private EditText edConfirmpwd;
	@From(R.id.btn_complete)
	private Button btnComplete;
	@From(R.id.cb_show)
	private CheckBox cbShow;
	/**
	 * Set in onClick just before the request is queued; the request's getParams reads these fields
	 * when Volley builds the body.
	 */
	private String newPWD;
	private String confirmPWD;
	private String code;
	private String username;

	public static final String USER_NAME = "username";
	public static final String CHANGEPWDCONFIRMCODE = "verifyCode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_new_login_pwd);
		title.setText(R.string.title_forget_pwd);

		// myBundle is replaced with this intent's extras, which must hold both keys below.
		myBundle = getIntent().getExtras();
		username = myBundle.getString(USER_NAME);
		code = myBundle.getString(CHANGEPWDCONFIRMCODE);
		btnLeft.setOnClickListener(this);
		btnComplete.setOnClickListener(this);

		// Both fields always switch together: HideReturnsTransformationMethod shows the text, and
		// PasswordTransformationMethod masks it.
		cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edConfirmpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 显示密码
					edNewpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 显示密码
				} else {
					edConfirmpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edNewpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference instead of by id, and super.onClick is not called.
		if (v.equals(btnLeft)) {
			finish();
		} else if (v.equals(btnComplete)) {
			newPWD = edNewpwd.getText().toString();
			confirmPWD = edConfirmpwd.getText().toString();

			// Checks in order: new password empty, new password blank after trimming, confirmation
			// blank, new password under 6 characters untrimmed, then an exact match. For example,
			// "12345" fails on length, while " abcd " (6 characters) passes. The else-if chain
			// shows at most one message.
			if (TextUtils.isEmpty(newPWD)) {
				showToast(getResources().getString(R.string.password_new));
			} else if (TextUtils.isEmpty((newPWD.trim()))) {

				showToast(getResources().getString(R.string.password_error2));
				return;
			} else if (TextUtils.isEmpty(confirmPWD.trim())) {
				showToast(getResources().getString(R.string.password_error2));
				return;
			} else if (newPWD.length() < 6) {
				showToast(getResources().getString(R.string.password_error4));
			} else if (!newPWD.equals(confirmPWD)) {
				showToast(getResources().getString(R.string.password_error5));
			} else {
				String url = "https://api.shop.example/api/BusinessUser/NewPassWord";
				QLog.i("text", url);

				// An anonymous AuthRequest whose getParams sends the username, code and newPWD
				// fields.
				VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						QLog.i("text", response);
						if (apiRequestResult(response)) {

							// The stack is cleared and cookies are removed before ChangePwdSucceed
							// starts; this screen then finishes itself.
							ScreenManager.getScreenManager().popAllActivityExceptOne(null); // 删除所有的activity
							showToast(getResources().getString(R.string.password_fix_succeed));
							UCUtils.getInstance().removeCookie(); // 清除用户浏览器中 cookie;
							qStartActivity(ChangePwdSucceed.class);
							finish();

						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// A network failure only shows a toast; the fields keep their text, so the
						// user can tap complete again.
						showToast(getResources().getString(R.string.net_network_error));
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params.put("username", username);
						params.put("code", code);
						params.put("newpassword", newPWD);
						return params;
					}
				}, TAG);
			}
		}
	}

}
