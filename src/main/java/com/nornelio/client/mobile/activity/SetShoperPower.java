/*
 * Lets a shop owner choose which permissions an employee gets and saves the choice to the server.
 * Each row tap toggles one permission id in the powers list and swaps its icon; the complete
 * button joins the list into a comma-separated string and POSTs it with an employee id. When fg is
 * 1 the screen first loads the employee's current permissions to pre-select them and simply closes
 * after saving; otherwise it saves against the id extra and then opens the shop manager screen.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.domain.response.EmployeePermissionResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetShoperPower extends BaseActivity {

	/**
	 * Permission ids sent in PowerIDList; they are kept as strings for joining but parsed to ints
	 * when matched against the server's permission list.
	 */
	private static final String OPENONLINESHOP = "10003";
	private static final String TUBEPRODUCT = "10004";
	private static final String TUBEORDER = "10005";
	private static final String PUBLISHFAVORABLE = "10006";
	private static final String VALIDATIONOFCONSUMPTION = "10007";
	private static  final String MANAGEFAVORABLE="10011";

	@From(R.id.title)
	private TextView title;
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.btn_complete)
	private Button btnComplete;
	@From(R.id.ly_mystore)
	private LinearLayout lyMystore;
	@From(R.id.ly_mysales)
	private LinearLayout lyMysales;
	@From(R.id.ly_myorder)
	private LinearLayout lyMyorder;
	@From(R.id.ly_verification)
	private LinearLayout lyVerification;
	@From(R.id.ly_openstore)
	private LinearLayout lyOpenStore;
	@From(R.id.ly_managefavorable)
	private LinearLayout lyManagerFavorable;

	@From(R.id.iv_mystore)
	private ImageView ivMystore;
	@From(R.id.iv_mysales)
	private ImageView ivMysales;
	@From(R.id.iv_myorder)
	private ImageView ivMyorder;
	@From(R.id.iv_verification)
	private ImageView ivVerification;
	@From(R.id.iv_openstore)
	private ImageView ivOpenStore;
	@From(R.id.iv_managefavorable)
	private ImageView ivManageFavorable;
	@From(R.id.view_line)
	private View lineView;

	/**
	 * Selected permission ids in the order they were turned on; at most one copy of each is added,
	 * so a single remove clears that selection.
	 */
	private List<String> powers;
	/**
	 * 1 means an existing employee is being edited; any other value, including the default 0, is
	 * treated as a newly added employee.
	 */
	private int fg = 0;

	private String powerIDList;
	/**
	 * EmployeeID comes from the EmployeeID extra and is used when fg is 1, while employeeID comes
	 * from the id extra and is used otherwise; SetPowerRequest picks between them.
	 */
	private int EmployeeID;

	private int employeeID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shoper_power);

		title.setText(getResources().getString(R.string.permission_setting));

		// myBundle has to hold the launching intent's extras by the time this runs; getInt returns
		// 0 for a missing key.
		employeeID = myBundle.getInt("id");
		fg = myBundle.getInt("fg");

		EmployeeID = myBundle.getInt("EmployeeID");

		initView();

	}

	private void initView() {
		// the verification entry is only shown for this shop type
		if (AppConstants.SHOP_TYPE == 10183) {
			lyVerification.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}
		// powers has to exist before employeePermissioned is called below, because its response
		// handler adds to this list.
		powers = new ArrayList<String>();
		lyMystore.setOnClickListener(this);
		lyMysales.setOnClickListener(this);
		lyMyorder.setOnClickListener(this);
		lyVerification.setOnClickListener(this);
		lyOpenStore.setOnClickListener(this);
		lyManagerFavorable.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		if (fg == 1) {
			employeePermissioned();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_complete:
			// The joined string is stored in a field before submitting because SetPowerRequest
			// reads it in getParams.
			powerIDList = getPowerIDList(powers);
			permissionSubmit();
			break;
		case R.id.btn_left:
			finish();
			break;
		// Every row uses the same toggle: a selected id is removed and its icon set to
		// bg_undisable, an unselected one is added and set to bg_disable, so bg_disable marks a
		// selected permission here.
		case R.id.ly_mystore:
			if (powers.contains(TUBEPRODUCT)) {
				powers.remove(TUBEPRODUCT);
				ivMystore.setBackgroundResource(R.drawable.bg_undisable);
			} else {
				powers.add(TUBEPRODUCT);
				ivMystore.setBackgroundResource(R.drawable.bg_disable);
			}
			break;

		case R.id.ly_openstore:
			if (powers.contains(OPENONLINESHOP)) {
				powers.remove(OPENONLINESHOP);
				ivOpenStore.setBackgroundResource(R.drawable.bg_undisable);
			} else {
				powers.add(OPENONLINESHOP);
				ivOpenStore.setBackgroundResource(R.drawable.bg_disable);
			}
			break;

		case R.id.ly_managefavorable:
			if (powers.contains(MANAGEFAVORABLE)) {
				powers.remove(MANAGEFAVORABLE);
				ivManageFavorable.setBackgroundResource(R.drawable.bg_undisable);
			} else {
				powers.add(MANAGEFAVORABLE);
				ivManageFavorable.setBackgroundResource(R.drawable.bg_disable);
			}
			break;

		case R.id.ly_mysales:
			if (powers.contains(PUBLISHFAVORABLE)) {
				powers.remove(PUBLISHFAVORABLE);
				ivMysales.setBackgroundResource(R.drawable.bg_undisable);
			} else {
				powers.add(PUBLISHFAVORABLE);
				ivMysales.setBackgroundResource(R.drawable.bg_disable);
			}
			break;
		case R.id.ly_myorder:
			if (powers.contains(TUBEORDER)) {
				powers.remove(TUBEORDER);
				ivMyorder.setBackgroundResource(R.drawable.bg_undisable);
			} else {
				powers.add(TUBEORDER);
				ivMyorder.setBackgroundResource(R.drawable.bg_disable);
			}
			break;

		case R.id.ly_verification:
			if (powers.contains(VALIDATIONOFCONSUMPTION)) {
				powers.remove(VALIDATIONOFCONSUMPTION);
				ivVerification.setBackgroundResource(R.drawable.bg_undisable);
			} else {
				powers.add(VALIDATIONOFCONSUMPTION);
				ivVerification.setBackgroundResource(R.drawable.bg_disable);
			}
			break;
		}
	}

	/**
	 * Appends a comma after each id and then drops the last character, e.g. ["10004", "10005"]
	 * gives "10004,10005,", then "10004,10005"; when QArrays.isEmpty reports the list empty it
	 * returns "" instead of trimming nothing.
	 */
	private String getPowerIDList(List<String> list) {
		if (!QArrays.isEmpty(list)) {
			StringBuffer sb = new StringBuffer();
			for (String str : list) {
				sb.append(str + ",");
			}
			String mystr = sb.toString();
			return mystr.substring(0, mystr.length() - 1);
		}
		return "";
	}

	/**
	 * A non-static inner class, so getParams reads the activity's current powerIDList, fg and
	 * employee ids at the moment Volley builds the body, not when the request is created.
	 */
	class SetPowerRequest extends AuthRequest {

		public SetPowerRequest(int method, String url,
				Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			final Map<String, String> params = new HashMap<String, String>();
			// A null or empty selection is still sent, as an empty PowerIDList, rather than being
			// left out.
			if (TextUtils.isEmpty(powerIDList)) {
				params.put("PowerIDList", "");
			} else {
				params.put("PowerIDList", powerIDList);
			}
			if (fg == 1) {
				params.put("EmployeeID", EmployeeID + "");
			} else {
				params.put("EmployeeID", employeeID + "");
			}
			return params;
		}

	}

	private void permissionSubmit() {
		String url = "https://api.shop.example/api/EmployeePowerInfo/Create";
		QLog.i("text", url);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new SetPowerRequest(Request.Method.POST, url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								// On success an edited employee just goes back to the previous
								// screen, a new one moves on to ShoperMangerActivity, and this
								// screen closes in both cases.
								if (apiRequestResult(response)) {
									if (fg == 1) {
										finish();
									} else {
										qStartActivity(ShoperMangerActivity.class);
										finish();
									}
								}

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								showToast(getResources().getString(
										R.string.net_network_error));
							}
						}), TAG);
	}

	/**
	 * Loads the permissions already granted to EmployeeID with a GET whose query string is built
	 * by NetUtils.makeUrlParams, then marks them as selected.
	 */
	private void employeePermissioned() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("EmployeeID", EmployeeID + "");
		String url = "https://api.shop.example/api/EmployeePowerInfo/GetAll?"
				+ NetUtils.makeUrlParams(param);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								if (apiRequestResult(response)) {
									EmployeePermissionResult error = (EmployeePermissionResult) ResultUtils
											.getResult(
													ServiceMap.EMPLOYEEPERMISSION,
													response);
									// data.employees holds numeric ids, so each constant is parsed
									// first, e.g. "10004" to 10004; the contains guard keeps
									// powers free of duplicates if the user tapped that row before
									// this reply arrived.
									if (error.data.employees
											.contains(Integer
													.parseInt(TUBEPRODUCT))) {
										if (!powers.contains(TUBEPRODUCT))
											powers.add(TUBEPRODUCT);
									}
									if (error.data.employees
											.contains(Integer
													.parseInt(PUBLISHFAVORABLE))) {
										if (!powers.contains(PUBLISHFAVORABLE))
											powers.add(PUBLISHFAVORABLE);
									}
									if (error.data.employees
											.contains(Integer
													.parseInt(TUBEORDER))) {
										if (!powers.contains(TUBEORDER))
											powers.add(TUBEORDER);
									}
									if (error.data.employees
											.contains(Integer
													.parseInt(VALIDATIONOFCONSUMPTION))) {
										if (!powers.contains(VALIDATIONOFCONSUMPTION))
											powers.add(VALIDATIONOFCONSUMPTION);
									}
									if (error.data.employees
											.contains(Integer
													.parseInt(OPENONLINESHOP))) {
										if (!powers.contains(OPENONLINESHOP))
											powers.add(OPENONLINESHOP);
									}

									if (error.data.employees
											.contains(Integer
													.parseInt(MANAGEFAVORABLE))) {
										if (!powers.contains(MANAGEFAVORABLE))
											powers.add(MANAGEFAVORABLE);
									}
									// Icons are only switched to the selected look here; rows
									// missing from the reply keep whatever background they already
									// show.
									if (powers.contains(TUBEPRODUCT)) {
										ivMystore
												.setBackgroundResource(R.drawable.bg_disable);
									}
									if (powers.contains(PUBLISHFAVORABLE)) {
										ivMysales
												.setBackgroundResource(R.drawable.bg_disable);
									}
									if (powers.contains(TUBEORDER)) {
										ivMyorder
												.setBackgroundResource(R.drawable.bg_disable);
									}
									if (powers
											.contains(VALIDATIONOFCONSUMPTION)) {
										ivVerification
												.setBackgroundResource(R.drawable.bg_disable);
									}
									if (powers.contains(OPENONLINESHOP)) {
										ivOpenStore
												.setBackgroundResource(R.drawable.bg_disable);
									}

									if (powers.contains(MANAGEFAVORABLE)) {
										ivManageFavorable
												.setBackgroundResource(R.drawable.bg_disable);
									}
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// A failed load leaves powers as the user has set it so far, and
								// saving still works from that selection.
								showToast(getResources().getString(
										R.string.net_network_error));
							}

						}), TAG);
	}

}
