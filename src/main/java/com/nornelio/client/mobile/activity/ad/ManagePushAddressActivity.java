/*
 * Shows the push addresses passed in by the caller and lets the user delete one with a long press
 * and a confirm dialog, or add one through a dropdown of top-level locations fetched when the
 * screen is set up. Picking location ID 100000 opens the map picker under REQUEST_LOCATION, and
 * any other location opens the region chooser under request code 100. onActivityResult copies the
 * picked values into shared fields, which the two create requests read when Volley builds their
 * POST bodies; every create response then reloads the list from the server. Leaving by the left
 * icon or the back key returns the current list with RESULT_OK.
 */
package com.nornelio.client.mobile.activity.ad;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaiduMapActivity;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.rg.ChooseRegionActivity;
import com.nornelio.client.mobile.adapter.ManageAddressListAdapter;
import com.nornelio.client.mobile.domain.Address;
import com.nornelio.client.mobile.domain.City;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.domain.response.GetPushAddressResult;
import com.nornelio.client.mobile.domain.response.GetTopLocationListResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.Places;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.ExitCompileDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送地址页面
 *
 */
public class ManagePushAddressActivity extends BaseActivity {
	/**
	 * tvRight and title are used in onCreate right after setContentView, so these views must
	 * already be bound from the layout by then.
	 */
	@From(R.id.iv_left)
	private ImageView ivLeft;
	@From(R.id.title)
	private TextView title;
	@From(R.id.tv_right)
	private TextView tvRight;
	@From(R.id.lv_manage_push_address)
	private ListView lvManagePushAddress;

	/**
	 * One list instance is handed to the adapter, mutated in place by delete and reload, and
	 * returned to the caller on exit.
	 */
	private ArrayList<Address> addresses;
	private ManageAddressListAdapter adapter;

	private ExitCompileDialog dialog;
	private TextView tvCancel;
	private TextView tvSure;
	private TextView tvPrompt;
	private PopupWindow popupWindow;
	private ArrayAdapter<String> countryAdapter;
	private List<City> countryList;
	/**
	 * deladdressid and delposition are captured on a long press and read later by delAddress and
	 * its response handler.
	 */
	private int deladdressid;
	private int delposition;
	/**
	 * The region chooser uses the literal code 100 instead, and onActivityResult branches on both
	 * codes.
	 */
	public static final int REQUEST_LOCATION = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_manage_push_address);
		// The list is read under "address_list", while the result sent back uses the key
		// "addressList".
		addresses = (ArrayList<Address>) myBundle.getSerializable("address_list");
		// Starts empty so showPopupWindow can run before the location fetch returns; the popup
		// then just has no items.
		countryList = new ArrayList<City>();
		tvRight.setText(getResources().getString(R.string.new_increase));
		title.setText(getResources().getString(R.string.manage_address));
		initView();
	}

	private void initView() {
		ivLeft.setOnClickListener(this);
		// Created once and reused for every delete confirmation.
		dialog = new ExitCompileDialog(this, R.style.ShowDialog);
		tvRight.setOnClickListener(this);
		adapter = new ManageAddressListAdapter(this);
		adapter.setData(addresses);
		lvManagePushAddress.setAdapter(adapter);
		// Returning true consumes the long press, so no ordinary item click follows it.
		lvManagePushAddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				deladdressid = addresses.get(position).PushID;
				delposition = position;
				QLog.d("text", "id=" + deladdressid + "position" + delposition);
				exit();
				return true;
			}
		});
		VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
		// Fetches the top-level locations once during setup; the response swaps in a new
		// countryList, which the popup reads the next time it is opened.
		AuthRequest authRequest = new AuthRequest(Method.GET, "https://api.example/api/BusinessUser/GetTopLocation", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				QLog.d("text", response);
				if (apiRequestResult(response)) {
					BaseResult result = ResultUtils.getResult(ServiceMap.GETTOPLOCATION, response);
					cancelProgressDlg();
					countryList = ((GetTopLocationListResult) result).data.citylist;
					// countryAdapter is only notified if it has been set.
					if (countryAdapter != null) {
						countryAdapter.notifyDataSetChanged();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancelProgressDlg();
				showToast(getString(R.string.net_network_error));
			}
		});
		volleySingleton.addToRequestQueue(authRequest, TAG);
	}

	/**
	 * Looks up the dialog's views after show() so its content exists, and sets the listeners again
	 * on each call, replacing the earlier ones; confirming deletes using the id and position from
	 * the latest long press.
	 */
	private void exit() {
		dialog.show();
		tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
		tvPrompt = (TextView) dialog.findViewById(R.id.tv_prompt);
		tvPrompt.setText(getResources().getString(R.string.delete_address));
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
				delAddress();
			}
		});
	}

	/**
	 * The left icon returns the current list to the caller, and the right text opens the location
	 * dropdown anchored below itself.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("addressList", addresses);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_right:
			showPopupWindow(tvRight);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a DELETE with PushID as a query parameter, and on success removes the row locally
	 * rather than fetching the list again.
	 */
	private void delAddress() {
		onShowProgressDlg();
		Map<String, String> params = new HashMap<String, String>();
		params.put("PushID", deladdressid + "");
		String url = "https://api.example/api/BusinessPushInfo/Delete?" + NetUtils.makeUrlParams(params);
		QLog.d("text", url);
		VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
		AuthRequest authRequest = new AuthRequest(Method.DELETE, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				QLog.d("text", response);
				if (apiRequestResult(response)) {
					BaseResult result = ResultUtils.getResult(ServiceMap.ADDADDRESS, response);
					QLog.d("text", "删除后" + delposition);
					// Removes by index, so delposition must still point at the pressed row, which
					// holds as long as the list was not reloaded between the press and this
					// response.
					addresses.remove(delposition);
					// The adapter is cleared and given the same list again so it shows the
					// shortened contents.
					adapter.removeAllItems();
					adapter.setData(addresses);
					adapter.notifyDataSetChanged();
					showToast(result.bstatus.meassage);
					cancelProgressDlg();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancelProgressDlg();
				showToast(getString(R.string.net_network_error));
			}
		});
		volleySingleton.addToRequestQueue(authRequest, TAG);
	}

	/**
	 * The back key returns the same result as the left icon.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("addressList", addresses);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds one row per entry in countryList; each row stores its City as the tag and its index
	 * as the view id, so the click handler reads the City back from the tapped view.
	 */
	public void showPopupWindow(View parent) {

		LinearLayout mlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.choose_city__dialog, null);

		for (int i = 0; i < countryList.size(); i++) {
			TextView tvItem = new TextView(this);
			tvItem.setTag(countryList.get(i));
			tvItem.setId(i);
			tvItem.setText(countryList.get(i).LocationName);

			tvItem.setTextColor(Color.parseColor("#ffffff"));
			tvItem.setTextSize(16);

			tvItem.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			tvItem.setGravity(Gravity.CENTER);
			tvItem.setBackgroundResource(R.drawable.bg_his_screen_selector);
			tvItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					City city = (City) v.getTag();
					// Writes the choice into the shared myBundle, which is passed to the region
					// chooser; the map branch gets a fresh bundle holding only "show_position".
					myBundle.putBoolean("choosetag", true);
					myBundle.putInt("country", city.LocationID);
					if (city.LocationID == 100000) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("show_position", true);
						qStartActivityForResult(BaiduMapActivity.class, bundle, REQUEST_LOCATION);
					} else {
						qStartActivityForResult(ChooseRegionActivity.class, myBundle, 100);
					}
					// popupWindow is reassigned on every call, so this closes the popup that was
					// most recently opened.
					popupWindow.dismiss();
				}
			});
			mlayout.addView(tvItem);
		}
		// Measuring with UNSPECIFIED gives the width of the widest row, which becomes the popup
		// width, while the height wraps its content.
		mlayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWindow = new PopupWindow(mlayout);
		popupWindow.setWidth(mlayout.getMeasuredWidth());
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A focusable popup with a non-null background closes on an outside touch or the back key.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		popupWindow.showAsDropDown(parent);

	}

	/**
	 * Filled by onActivityResult just before it calls a create method, and read later when Volley
	 * builds that request's parameters.
	 */
	double Longitude;
	double Latitude;
	String address_name;
	int PushRange;
	private String province;
	private String city;
	private String district;

	/**
	 * Posts a new address built from the map pick, sending province, city and district, then
	 * always reloads the list once a response arrives.
	 */
	private void addAddress() {
		onShowProgressDlg();
		String url = "https://api.example/api/BusinessPushInfo/CreateNew";
		QLog.d("text", url);
		VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
		AuthRequest authRequest = new AuthRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				QLog.d("text", response);
				BaseResult result = ResultUtils.getResult(ServiceMap.ADDADDRESS, response);
				showToast(result.bstatus.meassage);
				cancelProgressDlg();
				getPushAddress();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancelProgressDlg();
				showToast(getString(R.string.net_network_error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("BusinessID", UCUtils.getInstance().getBusinessID() + "");
				params.put("Address", address_name);
				params.put("Longitude", Longitude + "");
				params.put("Latitude", Latitude + "");
				// When province equals city, the district moves into City and Area is sent empty.
				// For example, province "X", city "X" and district "Y" give Province X, City Y,
				// Area "". Otherwise the three levels map across directly.
				if (province.equals(city)) {
					params.put("Province", province);
					params.put("City", district);
					params.put("Area", "");
				} else {
					params.put("Province", province);
					params.put("City", city);
					params.put("Area", district);
				}

				params.put("PushRange", PushRange + "");
				// Runs after all keys are set, so any entry added below this call would skip that
				// step.
				StringUtils.workByEntry(params);
				QLog.i("params", params.toString());
				return params;
			}
		};
		volleySingleton.addToRequestQueue(authRequest, TAG);
	}

	/**
	 * Filled from the region chooser result for request code 100.
	 */
	private int location_id;
	boolean isupdate;
	int pushid;

	/**
	 * Posts a new address chosen through the region chooser, sending its LocationID instead of
	 * province, city and area, and then reloads the list.
	 */
	private void addKoreaAddress() {
		onShowProgressDlg();
		String url = "https://api.example/api/BusinessPushInfo/Create";
		QLog.d("text", url);
		VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
		AuthRequest authRequest = new AuthRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				QLog.d("text", response);
				BaseResult result = ResultUtils.getResult(ServiceMap.ADDADDRESS, response);
				showToast(result.bstatus.meassage);
				cancelProgressDlg();
				getPushAddress();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancelProgressDlg();
				showToast(getString(R.string.net_network_error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("BusinessID", UCUtils.getInstance().getBusinessID() + "");
				params.put("Address", address_name);
				params.put("Longitude", Longitude + "");
				params.put("Latitude", Latitude + "");

				params.put("LocationID", location_id + "");
				params.put("PushRange", PushRange + "");
				StringUtils.workByEntry(params);
				QLog.i("params", params.toString());
				return params;
			}
		};
		volleySingleton.addToRequestQueue(authRequest, TAG);
	}

	/**
	 * Fetches every push address for the current business ID and replaces the shown list with the
	 * result.
	 */
	private void getPushAddress() {
		onShowProgressDlg();
		Map<String, String> params = new HashMap<String, String>();
		params.put("BusinessID", UCUtils.getInstance().getBusinessID() + "");
		String url = "https://api.example/api/BusinessPushInfo/GetAll?" + NetUtils.makeUrlParams(params);
		QLog.d("text", url);
		VolleySingleton volleySingleton = VolleySingleton.getInstance(getApplicationContext());
		AuthRequest authRequest = new AuthRequest(Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				QLog.d("text", response);
				if (apiRequestResult(response)) {
					GetPushAddressResult result = (GetPushAddressResult) ResultUtils.getResult(ServiceMap.ADDRESS, response);
					cancelProgressDlg();
					adapter.removeAllItems();
					// Clears and refills the list in place, so the adapter and the list returned
					// to the caller keep the same instance.
					addresses.clear();
					addresses.addAll(result.data.addresses);
					adapter.setData(addresses);
					adapter.notifyDataSetChanged();
					// An empty result still clears the list, then shows the no-address toast.
					if (QArrays.isEmpty(result.data.addresses)) {
						showToast(getResources().getString(R.string.no_address));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancelProgressDlg();
				showToast(getString(R.string.net_network_error));
			}
		});
		volleySingleton.addToRequestQueue(authRequest, TAG);
	}

	/**
	 * Only RESULT_OK is handled; any other result code leaves the fields unchanged and sends no
	 * request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// The name, ID, coordinates and range from the region chooser are stored before
				// addKoreaAddress runs, since its parameters read these fields.
				if (data != null && data.getExtras() != null) {
					address_name = data.getExtras().getString("name");
					location_id = data.getExtras().getInt("id");
					Longitude = data.getExtras().getDouble("Longitude");
					Latitude = data.getExtras().getDouble("Latitude");
					PushRange = data.getExtras().getInt("PushRange");
					isupdate = data.getExtras().getBoolean("isupdate");
					pushid = data.getExtras().getInt("pushid");
					addKoreaAddress();
				}
				break;
			case REQUEST_LOCATION:
				if (data != null && data.getExtras() != null) {
					Object object = data.getExtras().get("position");
					// instanceof is false for null, so a missing "position" extra sends nothing;
					// otherwise its coordinates and address parts feed addAddress.
					if (object instanceof Places) {
						Places place = (Places) object;
						Latitude = Double.valueOf(place.getLocation().getLatitude());
						Longitude = Double.valueOf(place.getLocation().getLongitude());
						province = place.getProvince();
						city = place.getCity();
						district = place.getDistrict();
						address_name = place.getDetailAddress();
						QLog.i("position", Latitude + "," + Longitude + "province" + province + "city" + city + "district" + district);
						addAddress();
					}
				}
				break;
			}
		}
	}
}
