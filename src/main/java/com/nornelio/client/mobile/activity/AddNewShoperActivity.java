/*
 * Lets the user add a shop employee by name and phone. A confirm tap reads and validates both
 * inputs and stores them in fields, then POSTs them with the business id to the employee create
 * URL. The request is an inner subclass whose getParams reads those same fields, so the values
 * sent are the ones captured by the last confirm tap. On a successful reply the new employee id
 * goes to SetShoperPower and this screen closes; a network error only shows a toast.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.AddEmployeeResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.BusinessUtils;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.util.HashMap;
import java.util.Map;

public class AddNewShoperActivity extends BaseActivity {
	@From(R.id.title)
	private TextView Title;
	@From(R.id.ed_name)
	private EditText edName;
	@From(R.id.ed_phone)
	private EditText edPhone;
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.btn_confirm)
	private Button btnSubmit;
	
	/**
	 * Set from the inputs on each confirm tap and read again by addShoperMangerRequest.getParams,
	 * so they must be assigned before addShoperManger queues the request.
	 */
	private String phone;
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addnewshoper);
		Title.setText(getResources().getString(R.string.add_shoper));
		initView();
	}
	private void initView(){
		btnLeft.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_confirm:
			phone = edPhone.getText().toString().trim();
			name = edName.getText().toString().trim();
			// Checks run in this order: empty name, empty phone, phone format, then a name longer
			// than 6. The first failure shows its toast and stops, so a 7-character name with a
			// bad phone reports the phone first.
			if(TextUtils.isEmpty(name)){
				Toast.makeText(AddNewShoperActivity.this, getResources().getString(R.string.shoper_name), Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(AddNewShoperActivity.this, getResources().getString(R.string.shoper_phone), Toast.LENGTH_SHORT).show();
				return;
			}else if(!BusinessUtils.checkPhoneNumber(phone)){
				showToast(getResources().getString(R.string.right_phone));
				return;
			}
			// Length is counted after trim, in Java chars: a 6-character name passes and a
			// 7-character one is rejected.
			if(name.length()>6){
				showToast(getResources().getString(R.string.name_max_six));
				return;
			}
			addShoperManger();
			break;
		}
	}
	private void addShoperManger() {
		String url = "https://app-server.example/api/EmployeeInfo/Create";
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new addShoperMangerRequest(Request.Method.POST, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								QLog.i("text",response);
								if(apiRequestResult(response)){
									AddEmployeeResult result = (AddEmployeeResult) ResultUtils.getResult(ServiceMap.ADDEMPLOYEE,response);
									// result.data is the new employee id, passed on in myBundle
									// under the key id.
									myBundle.putInt("id", result.data);
									// The next screen is started before finish, so going back from
									// it does not return to this filled-in form.
									qStartActivity(SetShoperPower.class, myBundle);
									showToast(getResources().getString(R.string.shoper_password));
									finish();
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(AddNewShoperActivity.this, getString(R.string.net_network_error), Toast.LENGTH_SHORT).show();
					}
				}), TAG);
	}
	/**
	 * Non-static inner class, so getParams can read the outer phone and name fields when Volley
	 * asks for the request parameters.
	 */
	class addShoperMangerRequest extends AuthRequest {

		public addShoperMangerRequest(int method, String url,
				Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> params = new HashMap<String, String>();
			// The business id comes from UCUtils and is turned into text by string concatenation.
			params.put("BusinessID", UCUtils.getInstance().getBusinessID()+"");
			params.put("Mobile", phone);
			params.put("TrueName", name);
			return params;
		}

	}
}
