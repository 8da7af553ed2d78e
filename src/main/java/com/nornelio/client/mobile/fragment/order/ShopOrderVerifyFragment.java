/*
 * Lets the user type a consumption code and checks it against the server. A submit tap rejects
 * blank input; otherwise consumeCode sends the trimmed code with a fixed verification type while a
 * progress dialog is shown. The bstatus code picks the outcome: -2 sends the user to
 * LoginActivity, -1 and -3 show messages, and any other code is parsed as a ConsumeCodeResult. A
 * code of 1 passes the order details and the entered code to ShopOrderVerifyInfoActivity.
 */
package com.nornelio.client.mobile.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.LoginActivity;
import com.nornelio.client.mobile.activity.ShopOrderVerifyInfoActivity;
import com.nornelio.client.mobile.domain.response.ConsumeCodeResult;
import com.nornelio.client.mobile.fragment.BaseFragment;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:小姐姐验证界面
 */
public class ShopOrderVerifyFragment extends BaseFragment {
	
	@From (R.id.btn_submit)
	private Button btnSubmit;
	
	@From (R.id.et_verify)
	private EditText etVerify;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_shop_order_verify, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		btnSubmit.setOnClickListener(this);
	}
	
	/**
	 * 消费码验证
	 * 
	 * VerifyCode=消费验证码&VerificationType=10207
	 */
	private void consumeCode() {
		Map<String, String> params = new HashMap<String, String>();
		// The code is trimmed here and again when it is put into the bundle, so both carry the
		// same text.
		params.put("VerifyCode", etVerify.getText().toString().trim()+ "");
		params.put("VerificationType", "10207");
		String url = "https://api.example/api/VerifyInfo/Get?"
				+ NetUtils.makeUrlParams(params);
		
		// The dialog stays up until one of the branches below cancels it.
		onShowProgressDlg("正在验证，请稍候");

		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
				new AuthRequest(Method.GET, url, new Listener<String>() {
					@Override
					public void onResponse(String response) {

						// A -2 code shows the server's meassage, opens LoginActivity and finishes
						// the host activity.
						if (ResultUtils.getErrorResult(response).bstatus.code == -2) {
							showToast(ResultUtils.getErrorResult(response).bstatus.meassage);
							qStartActivity(LoginActivity.class);
							getActivity().finish();
						} else if (ResultUtils.getErrorResult(response).bstatus.code == -1) {
							cancelProgressDlg();
							showToast("消费验证码错误，请重新输入！");
						}  else if (ResultUtils.getErrorResult(response).bstatus.code == -3) {
							cancelProgressDlg();
							showToast(getString(R.string.authorization));
						} else {
							
							// Reached only for codes other than -2, -1 and -3; the body is then
							// parsed as a ConsumeCodeResult.
							ConsumeCodeResult result = (ConsumeCodeResult)ResultUtils.getResult(ServiceMap.CONSUMECODE, response);
							QLog.d("text", response);
							switch (result.bstatus.code) {
							case 1:
								cancelProgressDlg();
								QLog.d("text", result.data.IfVerify);
								// The inherited myBundle carries the order fields and the code
								// itself on to the next screen.
								myBundle.putString("ObjectName", result.data.ObjectName);
								myBundle.putString("IfVerify", result.data.IfVerify);
								myBundle.putString("IfVerifyDec", result.data.IfVerifyDec);
								myBundle.putString("ServiceTime", result.data.ServiceTime);
								myBundle.putString("CreateTime", result.data.CreateTime);
								// 验证码
								myBundle.putString("VerifyCode", etVerify.getText().toString().trim());
								
								// Started with request code 500.
								qStartActivityForResult(ShopOrderVerifyInfoActivity.class, myBundle, 500);
								
								break;
							default:
								cancelProgressDlg();
								// Any other code shows the server's own meassage.
								showToast(result.bstatus.meassage);
								break;
							}
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure closes the dialog and shows a toast, with no retry.
						cancelProgressDlg();
						showToast(getString(R.string.net_network_error));
					}
				}), TAG);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			// Whitespace-only input such as "  " trims to empty and is rejected without a request.
			if (TextUtils.isEmpty(etVerify.getText().toString().trim())) {
				showToast("请输入消费验证码");
			} else {
				consumeCode();
			}
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		QLog.d("text", "ShopOrderVerifyFragment");
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {

			}
			break;
		}

	}
}
