/*
 * Lets a signed-in user change their password: it reads a user name and verification code handed
 * over by the launching screen, checks the old, new and confirmation entries locally, then POSTs
 * them to the change-password endpoint. On a successful reply it clears the stored cookie, opens
 * the success screen and closes itself, while one checkbox switches masking on all three fields
 * together.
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
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.util.HashMap;
import java.util.Map;

public class SetNewPwdActivity extends BaseActivity {

	private static final String TAG = "SetNewPwdActivity";
	/**
	 * Extra keys the launching intent has to use; onCreate reads both values with exactly these
	 * keys.
	 */
	public static final String USER_NAME = "username";
	public static final String CHANGEPWDCONFIRMCODE = "verifyCode";

	@From(R.id.title)
	private TextView title;
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.btn_complete)
	private Button btnComplete;
	@From(R.id.ed_new_pwd)
	private EditText edNewpwd;
	@From(R.id.ed_confirm_pwd)
	private EditText edConfirmpwd;
	@From(R.id.ed_old_pwd)
	private EditText edOldpwd;
	@From(R.id.cb_show)
	private CheckBox cbShow;
	private String username;
	private String code;
	/**
	 * The three entries live in fields rather than locals because getParams in the request
	 * subclass reads them later, when Volley builds the POST body.
	 */
	private String oldPWD;
	private String newPWD;
	private String confirmPWD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setnewpwd);

		title.setText(R.string.change_pwd);

		// getExtras returns null when the intent carries no extras, so this screen has to be
		// started with a bundle; a missing key yields a null username or code.
		myBundle = getIntent().getExtras();
		username = myBundle.getString(USER_NAME);
		code = myBundle.getString(CHANGEPWDCONFIRMCODE);
		btnLeft.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
		
		// One checkbox drives all three fields so they stay in the same masked or visible state;
		// only how the text is drawn changes, not the text itself.
		cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					edConfirmpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edNewpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edOldpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else {
					edConfirmpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edNewpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edOldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnLeft)) {
			finish();
		} else if (v.equals(btnComplete)) {
			oldPWD = edOldpwd.getText().toString();
			newPWD = edNewpwd.getText().toString();
			confirmPWD = edConfirmpwd.getText().toString();
			// Checks stop at the first failure, in this order: an empty old password, then any
			// field that is blank after trimming, then a new password under six characters, then a
			// mismatch with the confirmation. Length is counted untrimmed, so "  abcd" (two spaces
			// plus four letters) counts as six and passes; only the new password has a length
			// rule.
			if (TextUtils.isEmpty(oldPWD)) {
				showToast(getResources().getString(R.string.password_error1));
			} else if (TextUtils.isEmpty(oldPWD.trim())) {
				showToast(getResources().getString(R.string.password_error2));
			} else if (TextUtils.isEmpty(newPWD.trim())) {
				showToast(getResources().getString(R.string.password_error2));
			} else if (TextUtils.isEmpty(confirmPWD.trim())) {
				showToast(getResources().getString(R.string.password_error2));
			} else if (TextUtils.isEmpty(newPWD)) {
				showToast(getResources().getString(R.string.password_error3));
			} else if (newPWD.length() < 6) {
				showToast(getResources().getString(R.string.password_error4));
			} else if (!newPWD.equals(confirmPWD)) {
				showToast(getResources().getString(R.string.password_error5));
			} else {
				// Reached only after every check above passes; getParams below sends username,
				// code, oldPassword and newPassword as form fields.
				String url = "https://api.shop.example/api/BusinessUser/ChangePassWord";
				QLog.i("text", url);
				VolleySingleton.getInstance(getApplicationContext())
						.addToRequestQueue(
								new AuthRequest(Request.Method.POST, url,
										new Response.Listener<String>() {

											@Override
											public void onResponse(
													String response) {
												QLog.i("text", response);
												// The cookie is cleared before the success screen
												// opens and this one finishes; when apiRequestResult
												// returns false, this listener does nothing.
												if (apiRequestResult(response)) {
													showToast(getResources()
															.getString(
																	R.string.password_fix_succeed));
													UCUtils.getInstance()
															.removeCookie();// 清除cookie
													qStartActivity(ChangePwdSucceed.class);
													finish();
												}

											}
										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(
													VolleyError error) {
												// Transport failures, as opposed to an unsuccessful
												// API result, end up here and show a generic network
												// error.
												showToast(getResources()
														.getString(
																R.string.net_network_error));
											}
										}) {
									@Override
									protected Map<String, String> getParams()
											throws AuthFailureError {
										Map<String, String> param = new HashMap<String, String>();
										param.put("username",
												username);
										param.put(
												"code",
												code);
										param.put(
												"oldPassword",
												oldPWD);
										param.put(
												"newPassword",
												newPWD);

										return param;
									}
								}, TAG);
			}
		}
	}

}
