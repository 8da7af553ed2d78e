/*
 * Second step of the push flow: it collects the push area and the number of sends, checks them,
 * and passes the DaboMessageInfo on to FavorablePushThreeActivity. onCreate reads pushInfo and
 * editType from the extras. initViews then asks the server whether ads can be sent and pre-fills
 * the area from LocationCache with a 10 km radius; for a non-zero editType the saved location in
 * pushInfo replaces it. The area can also be picked on a map screen opened with request code 100.
 * On next, submitAndNext runs its checks in a fixed order and shows a toast for the first one that
 * fails.
 */
package com.nornelio.client.mobile.activity.ad.favor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaiduMapActivityForSale;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.domain.Address;
import com.nornelio.client.mobile.domain.DaboMessageInfo;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.LogUtils;
import com.nornelio.client.mobile.utils.NetworkUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.utils.location.LocationCache;
import com.nornelio.client.mobile.view.ConfirmDialog;

import java.io.Serializable;

public class FavorablePushTwoActivity extends BaseActivity {
	// 主标题
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	// 左上角返回按钮
	@ViewInject(R.id.iv_left)
	private ImageView backButton;
	// 设置区域view
	@ViewInject(R.id.tv_select_range)
	private TextView rangeSelectView;
	@ViewInject(R.id.tv_range)
	private TextView rangeValueView;
	@ViewInject(R.id.view_select)
	private View addressView;
	@ViewInject(R.id.et_count)
	EditText sendCountEdit;

	@ViewInject(R.id.sub_popupwindow)
	TextView subPopupView;

	/**
	 * Push radius in kilometres, shown between the scope and kilometre strings; it comes from the
	 * cache default of 10, the saved pushInfo or the map result.
	 */
	private int rank;

	// 下一步按钮
	@ViewInject(R.id.btn_next)
	private Button nextButton;

	@ViewInject(R.id.time_tip)
	private TextView timeTipView;

	// 当前界面的数据汇聚优惠推广
	private DaboMessageInfo pushInfo;

	@SuppressLint("NewApi")
	private void showPopupMenu(int arrayid, View parentView, String showtype) {
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(getResources().getLayout(R.layout.push_type), null);
		String[] arrList = getResources().getStringArray(arrayid);

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		for (int i = 0; i < arrList.length; i++) {
			TextView textView = new TextView(this);
			textView.setTag(arrayid);
			textView.setId(i);
			textView.setText(arrList[i]);
			textView.setTextColor(Color.parseColor("#776e64"));
			textView.setTextSize(14);
			ViewGroup.LayoutParams TextParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(TextParams);
			textView.setGravity(Gravity.CENTER);
			// setBackground exists only from API 16, so older releases use setBackgroundDrawable.
			if (currentapiVersion < 16) {
				textView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cut_money_select_item_bg));
			} else {
				textView.setBackground(getResources().getDrawable(
						R.drawable.cut_money_select_item_bg));
			}
			textView.setOnClickListener(new PopupItemClickListener(this));
			linearLayout.addView(textView);
		}

		PopupWindow popupWindow = new PopupWindow(linearLayout);
		popupWindow.setWidth(parentView.getWidth());
		// measure(0, 0) passes UNSPECIFIED specs, so the measured height is the natural height of
		// all rows, which becomes the popup height.
		linearLayout.measure(0, 0);
		popupWindow.setHeight(linearLayout.getMeasuredHeight());
		popupWindow.setFocusable(true);
		// A focusable window with a non-null background lets touches outside dismiss it on older
		// Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		// For "up", the window sits at the parent's screen x with its bottom at the parent's top:
		// a parent at y=800 with a 300px popup is shown at y=500. "down" drops it below the
		// parent, and any other value shows nothing.
		if (showtype.equals("up")) {
			int[] pos = new int[2];
			parentView.getLocationOnScreen(pos);
			popupWindow.showAtLocation(parentView, 0, pos[0], pos[1]
					- popupWindow.getHeight());
		} else if (showtype.equals("down")) {
			popupWindow.showAsDropDown(parentView);
		}

		// The popup is kept as the container's tag so that code holding the container can reach
		// it.
		linearLayout.setTag(popupWindow);
	}


	
	// 从历史数据填充地点信息，包括地址，按里，中心位置经纬度
	private void fillLocationInfo() {
		LogUtils.debug(TAG, "LocationName = " + pushInfo.LocationName
				+ " pushInfo.detail.LocationName = "
				+ pushInfo.detail.LocationName + " ");
		// 地点经纬度
		latitude = pushInfo.loc_latitude;
		longitude = pushInfo.loc_longitude;
		rank = pushInfo.rank;
		cityName = pushInfo.LocationName;
		// A null or empty LocationID maps to 0; any other value must parse as an int, or parseInt
		// throws NumberFormatException.
		if (pushInfo.LocationID == null || pushInfo.LocationID.equals(""))
			locationId = 0;
		else
			// 地点ID
			locationId = Integer.parseInt(pushInfo.LocationID);
		rangeSelectView.setText(pushInfo.LocationName);
		// Joins the scope text, rank and kilometre text with no spaces; rank 5 gives scope text +
		// "5" + kilometre text.
		rangeValueView.setText(String.format(
				"%s%d%s",
				getResources().getString(R.string.scope),
				pushInfo.rank,
				getResources().getString(R.string.kilometre)));
	}

	private double latitude;
	private double longitude;
	private String cityName;
	/**
	 * -1 means no value has been stored yet; submitAndNext treats it as unknown and sends a new
	 * request instead of comparing the count.
	 */
	long integral = -1;

	private int locationId = 0;

	/**
	 * Set from the "type" extra, defaulting to 0. Values 1 and 2 mark pushInfo as a resend, and
	 * any non-zero value loads the saved location in onCreate.
	 */
	private int editType = 0;

	private void initViews() {

		hideKeyboard();

		titleView.setText("设置推广区域");
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextButton.setText("下一步2/3");

		rangeSelectView.setText(getResources().getString(
				R.string.choose_push_address));

		sendCountEdit.setOnClickListener(this);
		sendCountEdit.requestFocus();
		sendCountEdit.setFocusable(true);
		addressView.setOnClickListener(this);
		
		
		/*
		 * 验证积分是否足够；
		 */
		requestCanSendAd();

		// Only editType 1 or 2 sets resend; every other value, including 0, clears it.
		if (editType == 2
				|| editType == 1)
			pushInfo.resend = true;
		else
			pushInfo.resend = false;

		pushInfo.template = "0";

		selectPeopleView.setOnClickListener(this);

		confirmDialog = new ConfirmDialog(this, R.style.ShowDialog);

		sendCountEdit.clearFocus();

		// time_end must be at least 10 characters long, since only its first 10 are shown.
		timeTipView.setText("优惠推广从审核完成至"
				+ pushInfo.time_end.substring(0, 10));

		// A non-empty cached city preselects that position with a 10 km radius and location ID 0;
		// the cached coordinates must be numeric strings, or parseDouble throws.
		cityName = LocationCache.getInstance().getCity();
		if (cityName != null && !cityName.equals("")) {
			longitude = Double.parseDouble(LocationCache.getInstance().getLongitude());
			latitude = Double.parseDouble(LocationCache.getInstance().getLatitude());
			rank = 10;
			locationId = 0;
			rangeSelectView.setText(cityName);
			rangeValueView.setText(String.format(
					"%s%d%s",
					getResources().getString(R.string.scope),
					rank,
					getResources().getString(R.string.kilometre)));
		}

	}

	private void handleBack() {
		hideKeyboard();
		// Asks for confirmation only when something was entered: a non-blank count, or an area
		// label that no longer equals the choose-address placeholder. Otherwise the screen closes
		// at once.
		if (!TextUtils.isEmpty(sendCountEdit.getText().toString().trim())
				|| !rangeSelectView.getText().toString().trim()
						.equals(
								getResources().getString(
										R.string.choose_push_address)))
			showExitDialog();
		else
			finish();
	}

	private void requestCanSendAd() {
		// Shows the loading indicator and sends a GET through AuthRequest, whose listeners are
		// bound to this activity.
		showLoading();
		LogUtils.info("text", "http://api.example/api/IntegralInfo/GetCanSendAd");
		VolleySingleton
				.getInstance(getApplicationContext())
				.addToRequestQueue(
						new AuthRequest(Method.GET,
								"http://api.example/api/IntegralInfo/GetCanSendAd",
								new CanSendAdSuccessListener(this),
								new CanSendAdErrorListener(this)), TAG);
	}

	// 处理下一步
	final void submitAndNext() {

		hideKeyboard();

		// Validation stops at the first failing check and shows its toast. The order is: count
		// present and numeric, count at least 1, integral known, integral enough, begin date, end
		// date, date range, location name.
		if (TextUtils.isEmpty(sendCountEdit.getText().toString().trim()))
			showToast(getResources().getString(R.string.push_error1));
		else {
			try {
				pushInfo.send_counts = Integer.valueOf(sendCountEdit.getText()
						.toString().trim());
			} catch (NumberFormatException e) {
				showToast(getResources().getString(R.string.push_error1));
				return;
			}

			// The location is copied into pushInfo and its detail before the remaining checks run,
			// so pushInfo holds the current selection even when a later check fails.
			pushInfo.loc_latitude = latitude;
			pushInfo.loc_longitude = longitude;
			pushInfo.rank = rank;
			pushInfo.LocationName = cityName;
			pushInfo.LocationID = locationId + "";
			pushInfo.detail.LocationID = pushInfo.LocationID;
			pushInfo.detail.LocationName = pushInfo.LocationName;
			pushInfo.detail.LocationType = pushInfo.LocationType;

			// For example, a count of 0 stops here, and a count of 5 with integral 3 stops at the
			// integral check below.
			if (pushInfo.send_counts < 1)
				showToast(getResources().getString(R.string.push_error1_max));
			else

			if (integral == -1) {

				if (!NetworkUtils.isConnected(this)) {
					showToast(getString(R.string.net_network_error));
                    return;
				}
				requestingIntegral = true;
				requestCanSendAd();
			} else if (integral < pushInfo.send_counts)
				showToast(getResources().getString(R.string.integral_enouth));

			else if (!isWithinDays(pushInfo.time_begin, 200))
				showToast(getResources().getString(R.string.push_error7));
			else if (!isWithinDays(pushInfo.time_end, 100))
				showToast(getResources().getString(R.string.push_error8));
			else if (!isTimeRangeValid(pushInfo.time_begin, pushInfo.time_end))
				showToast(getResources().getString(R.string.push_error11));
			else if (TextUtils.isEmpty(pushInfo.LocationName))
				showToast(getResources().getString(
						R.string.choose_push_address));
			else {
				// Passes editType and the updated pushInfo to step three, and registers this
				// activity with MainApp.
				extras.putInt("editType", editType);
				extras.putSerializable("pushInfo", pushInfo);
				openActivity(FavorablePushThreeActivity.class, extras);
				MainApp.getInstance().addActivity(
						FavorablePushTwoActivity.this);
			}
		}

	}

	boolean requestingIntegral = false;

	@ViewInject(R.id.view_select_people)
	private RelativeLayout selectPeopleView;
	ConfirmDialog confirmDialog;

	/**
	 * Shows the dialog, then finds its cancel and confirm views and attaches new listeners each
	 * time it is shown.
	 */
	protected void showExitDialog() {
		confirmDialog.show();

		TextView cancelTextView = (TextView) confirmDialog.findViewById(R.id.tv_cancel);
		TextView sureTextView = (TextView) confirmDialog.findViewById(R.id.tv_sure);

		cancelTextView.setOnClickListener(new CancelClickListener(this));

		sureTextView.setOnClickListener(new SureClickListener(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		LogUtils.debug(TAG, "requestCode = " + requestCode + " resultCode="
				+ resultCode);

		switch (requestCode) {
		// 100 is the request code used when the map screen is opened from view_select.
		case 100:
			if (intent != null) {
				Serializable serializable = intent.getExtras().getSerializable(
						"address");
				// Only an Address result is used: coordinates, name and radius are all replaced,
				// but the labels are updated only when the name is non-empty.
				if (serializable instanceof Address) {
					Address address = (Address) serializable;
					// 选地址返回数据
					latitude = address.Latitude;
					longitude = address.Longitude;
					cityName = address.Address;
					rank = address.PushRange;

					LogUtils.debug(TAG, "loc_name = " + cityName);
					if (!TextUtils.isEmpty(cityName)) {
						rangeValueView.setText(getResources().getString(
								R.string.scope)
								+ rank
								+ getResources().getString(R.string.kilometre));
						rangeSelectView.setText(cityName);
					}
				}
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			submitAndNext();
			break;
		case R.id.view_select:
			// When an area is already chosen the map opens at it; while the label still shows the
			// placeholder, it opens at the inherited default position and city.
			if (!rangeSelectView.getText().toString()
					.equals(
							getResources().getString(
									R.string.choose_push_address))) {
				extras.putDouble("latitude", latitude);
				extras.putDouble("longitude", longitude);
				extras.putString("city", cityName);
			} else {
				extras.putDouble("latitude", defaultLatitude);
				extras.putDouble("longitude", defaultLongitude);
				extras.putString("city", defaultCity);
			}
			extras.putBoolean("show_position", true);
			extras.putBoolean("fromsearch", false);
			openActivityForResult(BaiduMapActivityForSale.class,
					extras, 100);
			break;
		case R.id.iv_left:
			handleBack();
			break;
		// popupwindow的父view
		case R.id.view_select_people:
			showPopupMenu(R.array.push_type, selectPeopleView,
					"down");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_push_steptwo_layout);
		// pushInfo must be present in the extras, since initViews dereferences it immediately.
		pushInfo = (DaboMessageInfo) extras.getSerializable("pushInfo");
		editType = extras.getInt("type", 0);
		// 初始化界面
		initViews();

		// Loaded after initViews, so a saved location loaded here replaces the cached one set there.

		if (editType != 0)
			fillLocationInfo();
	}
}
