/*
 * Lets a new user enter a phone number and a password twice, checks them locally, and then asks
 * the server about that number before moving on to the next registration step. A single text
 * watcher on all three fields records that the user has typed something. From then on, both the
 * title bar's back button and the hardware back key show a confirmation dialog instead of closing
 * at once. The server call runs on the shared Volley queue under this class's TAG. When the server
 * returns status code 1, the mobile number and the untrimmed password go in the bundle to
 * MoreDetailActivity. Any other status code shows the server's message.
 */
package com.nornelio.client.mobile.activity.rg;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.BusinessUtils;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ExitCompileDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册设置密码Activity
 */
public class SetRegisterPWDActivity extends BaseActivity {
	private static final String TAG = "SetRegisterPwdActivity";
	public static final String MOBILE = "mobile";
	public static final String CODE = "verifyCode";
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView title;
	@From(R.id.btn_next)
	private Button btnNext;
	@From(R.id.ed_new_pwd)
	private EditText edNewpwd;
	@From(R.id.ed_confirm_pwd)
	private EditText edConfirmpwd;
	/**
	 * Read raw, without trimming, on each Next click, so spaces around the password count towards
	 * its length and are passed on as "pwd".
	 */
	private String newPWD;
	private String confirmPWD;
	@From(R.id.et_phone)
	private EditText etPhone;
	private String account;
	private ExitCompileDialog dialog;
	private TextView tvCancel;
	private TextView tvSure;
	/**
	 * Becomes true on the first edit to any of the three fields and is never reset in this class.
	 * Leaving the screen asks for confirmation only while it is true.
	 */
	private boolean isedit=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_register_pwd);
		title.setText("创建账户");
		progressDialog = new ProgressDialog(this);
		btnLeft.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		progressDialog.setMessage("正在加载...");
		dialog=new ExitCompileDialog(SetRegisterPWDActivity.this, R.style.ShowDialog);
		// The same watcher instance is attached to all three fields, so an edit in any of them
		// sets the flag.
		etPhone.addTextChangedListener(watcher);
		edNewpwd.addTextChangedListener(watcher);
		edConfirmpwd.addTextChangedListener(watcher);
		
	}
	/**
	 * Only afterTextChanged does anything here, and it sets the flag just once.
	 */
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable editable) {
			if(!isedit){
				isedit=true;
			}
		}
	};
	
	/**
	 * 显示退出确认dialog
	 * @param dialog
	 */
	protected void showDialog(final ExitCompileDialog dialog) {
	    dialog.show();
		// The listeners are set again on every show, replacing the ones from the previous show on
		// the same dialog.
		tvCancel=(TextView) dialog.findViewById(R.id.tv_cancel);
		tvSure=(TextView) dialog.findViewById(R.id.tv_sure);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The activity finishes only when the user confirms; cancelling just dismisses the
				// dialog and leaves the screen open.
				SetRegisterPWDActivity.this.finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		if (v.equals(btnLeft)) {
			if(isedit){
				showDialog(dialog);
			}else{
				finish();
			}
		}else if (v.equals(btnNext)) {
			// The checks run in order and stop at the first failure: empty phone, bad phone
			// format, empty password, spaces-only password, spaces-only confirmation, length under
			// 6, mismatch. An empty confirmation is caught by the spaces-only check, so it shows
			// the same spaces message. " 12345" passes the length check, because the leading space
			// makes it 6 characters long.
			newPWD = edNewpwd.getText().toString();
			confirmPWD = edConfirmpwd.getText().toString();
			account=etPhone.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				showToast("请输入手机号");
			} else if (!BusinessUtils.checkPhoneNumber(account)) {
				showToast("请输入正确的手机号码");
			}else if (TextUtils.isEmpty(newPWD)) {
				showToast("请输入新密码");
			}else if (TextUtils.isEmpty(newPWD.trim())) {
				showToast("不能全部输入空格");
			}else if (TextUtils.isEmpty(confirmPWD.trim())) {
				showToast("不能全部输入空格");
			} else if (newPWD.length()<6) {
				showToast("密码最少6位");
			} else if (!newPWD.equals(confirmPWD)) {
				showToast("两次输入的密码不同，请重新输入");
			} else {
			    getMobileStatue();
			}
		}
	}
	
	/**
	 * Shows the progress dialog, puts the trimmed account into the Mobile query parameter, and
	 * queues an authenticated GET request.
	 */
	private void getMobileStatue() {
		onShowProgressDlg();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Mobile", account +"");
		final String url = "http://service.example/api/EmployeeInfo/GetMobileStatus?"+ NetUtils.makeUrlParams(params);
		QLog.d("text", url);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, url, new Response.Listener<String>() {
					@SuppressWarnings("static-access")
					@Override
					public void onResponse(String response) {
						QLog.d("text", response);
						BaseResult result = ResultUtils.getResult(ServiceMap.ADDADDRESS,response);
						// Status code 1 is the only case that moves registration forward; every
						// other code is reported through the server's own message.
						switch (result.bstatus.code) {
						case 1:
							  myBundle.putString("mobile", account);
							  myBundle.putString("pwd", newPWD);
							  qStartActivity(MoreDetailActivity.class, myBundle);
							  MainApp.getContext().saveActivity(SetRegisterPWDActivity.this);
							break;
						default:
							showToast(result.bstatus.meassage);
							break;
						}
						// Dismissed after both branches of the switch. The error listener
						// dismisses it before showing the generic network error.
						cancelProgressDlg();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgressDlg();
						showToast(getString(R.string.net_network_error));
					}
				}), TAG);
	}
	
	
	/**
	 * 监听手机返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if(isedit){
				showDialog(dialog);
			}else{
				finish();
			}
			// Returning true consumes the back key, so the framework does not also finish the
			// activity while the dialog is showing.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
