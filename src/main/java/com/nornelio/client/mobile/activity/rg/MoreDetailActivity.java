/*
 * Collects the shop details for a new merchant account and submits them with the mobile number and
 * password carried in from the earlier registration steps. On success it logs in automatically.
 * The industry comes back from ChooseBusinessActivity under request 100, and the coordinates,
 * province, city, district and address come back from the map picker under REQUEST_LOCATION. The
 * next button validates the fields and calls submitInfo. A success code shows the shared dialog in
 * SUCCESS mode, whose dismissal triggers login. The back key and the left button show the same
 * dialog in OUT mode to confirm leaving.
 */
package com.nornelio.client.mobile.activity.rg;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaiduMapActivity;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.LoginActivity;
import com.nornelio.client.mobile.activity.NewMainActivity;
import com.nornelio.client.mobile.domain.response.CreateUserResult;
import com.nornelio.client.mobile.domain.response.LoginResult;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.Places;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.ExitCompileDialog;

import java.util.HashMap;
import java.util.Map;

public class MoreDetailActivity extends BaseActivity {
	@From(R.id.btn_next)
	private Button btnNext;
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView title;
	@From(R.id.tv_business)
	private TextView tvBusiness;
	@From(R.id.et_shopname)
	private EditText etShopName;
	@From(R.id.et_info)
	private EditText etInfo;
	@From(R.id.et_shop_number)
	private EditText etShopNumber;
	@From(R.id.tv_location)
	private TextView mLocation;
	@From(R.id.location_button)
	private LinearLayout locationBtn;
	private TextView tvCancel, tvSure, tvPrompt;
	private static final int REQUEST_LOCATION = 300;
	/**
	 * Stays 0 until an industry is picked, and the next button treats 0 as not chosen.
	 */
	private int business_id;
	/**
	 * A single dialog instance serves both the leave prompt and the success notice. OUT therefore
	 * undoes the dismiss listener and the hidden cancel button that SUCCESS sets.
	 */
	private ExitCompileDialog dialog;
	private static final int OUT = 1;
	private static final int SUCCESS = 2;
	private String mCity, shopNumber;
	/**
	 * PWD and mobile come from the incoming bundle. Province, city and district are set only by
	 * the map picker result and are read when the request body is built.
	 */
	private String PWD, mobile, province, city, district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more_detail);
		title.setText("详细信息");
		PWD = myBundle.getString("pwd");
		mobile = myBundle.getString("mobile");
		initView();
	}

	private void initView() {
		dialog = new ExitCompileDialog(this, R.style.ShowDialog);
		progressDialog = new ProgressDialog(this);
		tvBusiness.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		// Registers this activity with the app object. After a successful login, finishActivity is
		// called on that same object.
		MainApp.getContext().saveActivity(this);
		locationBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			showDialog(dialog, OUT);
			break;
		case R.id.btn_next:
			// Kept in a field because getParams reads it later, when Volley builds the request
			// body.
			shopNumber = etShopNumber.getText().toString().trim();
			// Checks run in screen order and stop at the first failure with its own toast. A
			// missing PWD or mobile stops silently, and a latitude or longitude of exactly 0
			// counts as no location chosen.
			if (TextUtils.isEmpty(etShopName.getText().toString().trim())) {
				showToast(getResources().getString(R.string.merchant_name));
				break;
			}
			if (TextUtils.isEmpty(shopNumber)) {
				showToast("请填写联系电话");
				break;
			}

			if (business_id == 0) {
				showToast(getResources().getString(R.string.merchant_industry));
				break;
			}
			if (TextUtils.isEmpty(etInfo.getText().toString().trim())) {
				showToast(getResources().getString(R.string.merchant_details));
				break;
			}
			if (TextUtils.isEmpty(PWD) || TextUtils.isEmpty(mobile)) {
				break;
			}
			if (latitude == 0 || longitude == 0) {
				showToast(getString(R.string.please_locate));
			} else {
				submitInfo();
			}
			break;
		case R.id.tv_business:
			qStartActivityForResult(ChooseBusinessActivity.class, null, 100);
			break;
		case R.id.location_button:
			// Forwards the known city and the last picked coordinates to the picker. The
			// coordinates are skipped while either one is 0.
			if (!TextUtils.isEmpty(mCity)) {
				myBundle.putString("city", mCity);
			}
			if (!(latitude == 0 || longitude == 0)) {
				myBundle.putDouble("latitude", latitude);
				myBundle.putDouble("longitude", longitude);
			}
			myBundle.putBoolean("show_position", true);
			qStartActivityForResult(BaiduMapActivity.class, myBundle, REQUEST_LOCATION);
			break;
		default:
			break;
		}
	}

	private void submitInfo() {
		// Disabled to block duplicate submissions. Only the failure paths enable it again, since
		// success moves on to the dialog and login.
		btnNext.setClickable(false);
		onShowProgressDlg("请稍后...");
		String url = "https://service.example/api/BusinessUser/Create_V2";
		StringRequest request = new StringRequest(Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				QLog.d("text", response);
				CreateUserResult result = (CreateUserResult) ResultUtils.getResult(ServiceMap.CREATEUSER, response);
				switch (result.bstatus.code) {
				case 1:
					showDialog(dialog, SUCCESS);
					break;

				default:
					btnNext.setClickable(true);
					showToast(result.bstatus.meassage);
					cancelProgressDlg();
					break;
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				btnNext.setClickable(true);
				showToast(getString(R.string.net_network_error));
				cancelProgressDlg();
			}
		}) {

			// Volley calls this when it builds the POST body, so the fields are read at send time,
			// not when submitInfo runs.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Mobile", mobile);
				// When province and city are equal, the district moves up to City and Area is sent
				// empty. For example, province "Beijing", city "Beijing" and district "Chaoyang"
				// give Province Beijing, City Chaoyang and an empty Area.
				if (province.equals(city)) {// 直辖市
					params.put("Province", province);
					params.put("City", district);
					params.put("Area", "");
				} else {
					params.put("Province", province);
					params.put("City", city);
					params.put("Area", district);
				}
				params.put("Password", PWD);
				params.put("Address", etInfo.getText().toString().trim());
				params.put("BusinessCategory", business_id + "");
				params.put("BusinessName", etShopName.getText().toString().trim());
				params.put("Tel", shopNumber);
				params.put("Longitude", String.valueOf(longitude));
				params.put("Latitude", String.valueOf(latitude));
				StringUtils.workByEntry(params);
				return params;
			}
		};
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, TAG);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// Reads the id and name extras that ChooseBusinessActivity sets for the tapped
				// row.
				String name = data.getExtras().getString("name");
				business_id = data.getExtras().getInt("id");
				tvBusiness.setText(name);
				break;
			case REQUEST_LOCATION:
				// The coordinates overwrite the inherited latitude and longitude that the
				// next-button check tests, and the detailed address prefills the address field.
				if (data != null && data.getExtras() != null) {
					mLocation.setText(getString(R.string.location_selected));
					Places place = (Places) data.getExtras().get("position");
					latitude = Double.valueOf(place.getLocation().getLatitude());
					longitude = Double.valueOf(place.getLocation().getLongitude());
					province = place.getProvince();
					city = place.getCity();
					district = place.getDistrict();
					etInfo.setText(place.getDetailAddress());
				}
				break;
			default:
				break;

			}
		}
	}

	protected void showDialog(final ExitCompileDialog dialog, int type) {
		dialog.show();
		tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
		switch (type) {
		case OUT:
			// Clears any dismiss listener left by a SUCCESS show, so closing the leave prompt does
			// not start a login. Cancel is made visible again because SUCCESS hides it.
			dialog.setOnDismissListener(null);
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tvSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					qBackToActivity(SetRegisterPWDActivity.class, null);// 退到设置密码页面
				}
			});
			break;
		case SUCCESS:
			// Closes the progress dialog that submitInfo leaves open on a success code.
			cancelProgressDlg();
			tvPrompt = (TextView) dialog.findViewById(R.id.tv_prompt);
			tvPrompt.setText(R.string.register_success_prompt);
			tvCancel.setVisibility(View.GONE);
			tvSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			// Login runs from the dismiss listener, so it starts however the dialog is closed, not
			// only through the sure button.
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					dialog.dismiss();
					login();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(dialog, OUT);
			// the dialog decides whether to leave
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Logs in with the stored mobile and PWD through LoginRequest. Because LoginRequest is an
	 * inner class of LoginActivity, a new LoginActivity instance is created to act as its outer
	 * object.
	 */
	private void login() {
		onShowProgressDlg("正在登录...");
		String url = "https://service.example/api/BusinessUser/login";
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				(new LoginActivity()).new LoginRequest(Method.POST, url, mobile, PWD, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						QLog.i("LatiLongitude", "登录：" + response);
						// A -1 code from the error parser ends the attempt with the server's
						// message before the body is parsed as a LoginResult. Any other non-1
						// login code also just shows a toast.
						if (ResultUtils.getErrorResult(response).bstatus.code == -1) {
							showToast(ResultUtils.getErrorResult(response).bstatus.meassage);
							cancelProgressDlg();
						} else {
							LoginResult result = (LoginResult) ResultUtils.getResult(ServiceMap.LOGIN, response);
							switch (result.bstatus.code) {
							case 1:
								cancelProgressDlg();
								// On code 1 the session is saved, the main screen is opened, and
								// finishActivity is called on the app object this activity
								// registered with in initView.
								UCUtils.getInstance().saveCookie(mobile, UCUtils.getInstance().getUsrp(), result);
								qStartActivity(NewMainActivity.class);
								MainApp.getContext().finishActivity();
								break;
							default:
								cancelProgressDlg();
								showToast(result.bstatus.meassage);
								break;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(getString(R.string.net_network_error));
						cancelProgressDlg();
					}
				}), TAG);
	}
}
