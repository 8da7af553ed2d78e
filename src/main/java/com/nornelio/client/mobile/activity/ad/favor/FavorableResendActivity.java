/*
 * Lets the user resend an existing promotional message with a new push period, push area and send
 * count. onCreate reads the message id and type from extras, starts a points query and a detail
 * request, and preselects a three-day period. The user then picks days, a map location (returned
 * through onActivityResult) and a count. submitResend validates these against the loaded points
 * and dates, writes them into the shared messageInfo, and posts it to the send endpoint.
 */
package com.nornelio.client.mobile.activity.ad.favor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaiduMapActivityForSale;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.domain.Address;
import com.nornelio.client.mobile.domain.DaboMessageGetInfo;
import com.nornelio.client.mobile.domain.DaboMessageInfo;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.DrawableUtils;
import com.nornelio.client.mobile.utils.DateFormatUtils;
import com.nornelio.client.mobile.utils.ImageUtils;
import com.nornelio.client.mobile.utils.LogUtils;
import com.nornelio.client.mobile.utils.NetworkUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.ConfirmDialog;
import com.nornelio.client.mobile.view.picker.DateTimePicker;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 重新推送活动
 */
public class FavorableResendActivity extends BaseActivity {
	@ViewInject(id = R.id.view_select)
	private View selectView;

	@ViewInject(id = R.id.btn_next)
	Button nextButton;
	/**
	 * Available points, compared against the send count in submitResend. Zero is read there as
	 * "not loaded yet" and reported as a network error.
	 */
	long integral = 0;
	/**
	 * Message being resent. It is created only when onCreate accepts the extras, so null here
	 * makes submitResend toast and finish.
	 */
	DaboMessageInfo messageInfo;
	@ViewInject(id = R.id.sub_popupwindow)
	TextView subPopupText;
	@ViewInject(id = R.id.time_tip)
	TextView timeTipText;
	@ViewInject(id = R.id.txt_choosetime)
	TextView chooseTimeText;



	/**
	 * Period bounds as date strings, written by selectDay or the date picker callback.
	 * applyMessageInfo takes characters 5–6 as the month and 8–9 as the day, so the value must be
	 * shaped like yyyy/MM/dd.
	 */
	String startDate;
	String endDate;

	/**
	 * Times of day appended to startDate and endDate in submitResend, so a period covers its first
	 * and last day almost entirely.
	 */
	private String startTime = "00:00:01";
	private String endTime = "23:59:59";


	@ViewInject(id = R.id.txt_chooseday1)
	private TextView day1Text;

	@ViewInject(id = R.id.txt_chooseday2)
	private TextView day2Text;

	@ViewInject(id = R.id.txt_chooseday3)
	private TextView day3Text;

	@ViewInject(id = R.id.txt_chooseday4)
	private TextView day4Text;

	@ViewInject(id = R.id.txt_chooseday5)
	private TextView day5Text;
	@ViewInject(id = R.id.view_select_people)
	private RelativeLayout selectPeopleView;

	@ViewInject(id = R.id.tv_title)
	private TextView titleText;
	@ViewInject(id = R.id.iv_left)
	private ImageView backButton;
	@ViewInject(id = R.id.tv_maintitle)
	private TextView mainTitleText;
	@ViewInject(id = R.id.tv_select_range)
	private TextView rangeSelectText;
	@ViewInject(id = R.id.tv_range)
	private TextView rangeText;
	/**
	 * Location fields filled from the map screen's Address result in onActivityResult.
	 */
	private int pushRange;
	private double latitude, longitude;
	@ViewInject(id = R.id.et_count)
	EditText countEdit;

	private String address, pendingAddress;
	ConfirmDialog dialog;

	private int messageType = 0;
	/**
	 * Read from extras in onCreate. The detail is requested only when the id is positive and the
	 * type is 1.
	 */
	long messageId = 0;

	@SuppressLint("NewApi") 
	private void highlightDay(int day) {
		Drawable bgNormal = DrawableUtils.getDrawable(R.drawable.btn_textbg_normal);
		Drawable bgPressed = DrawableUtils.getDrawable(R.drawable.btn_textbg_pressed);
		day1Text.setBackground(bgNormal);
		day2Text.setBackground(bgNormal);
		day3Text.setBackground(bgNormal);
		day4Text.setBackground(bgNormal);
		day5Text.setBackground(bgNormal);
		day1Text.setTextColor(android.graphics.Color.BLACK);
		day2Text.setTextColor(android.graphics.Color.BLACK);
		day3Text.setTextColor(android.graphics.Color.BLACK);
		day4Text.setTextColor(android.graphics.Color.BLACK);
		day5Text.setTextColor(android.graphics.Color.BLACK);
		switch (day) {
			case 1:

				day1Text.setBackground(bgPressed);
				day1Text.setTextColor(android.graphics.Color.WHITE);

				break;
			case 2:

				day2Text.setBackground(bgPressed);
				day2Text.setTextColor(android.graphics.Color.WHITE);

				break;
			case 3:

				day3Text.setBackground(bgPressed);
				day3Text.setTextColor(android.graphics.Color.WHITE);

				break;
			case 4:

				day4Text.setBackground(bgPressed);
				day4Text.setTextColor(android.graphics.Color.WHITE);

				break;
			case 5:

				day5Text.setBackground(bgPressed);
				day5Text.setTextColor(android.graphics.Color.WHITE);

				break;

			default:
				break;
		}
	}


	@SuppressLint("NewApi") 
	private void showPopupList(int xmlid, View parent, String direction) {
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(getResources().getLayout(R.layout.push_type), null);

		String[] temps = getResources().getStringArray(xmlid);
		int SDKINT = Build.VERSION.SDK_INT;
		for (int i = 0; i < temps.length; i++) {

			TextView iv = new TextView(this);
			iv.setTag(xmlid);
			iv.setId(i);
			iv.setText(temps[i]);
			iv.setTextColor(Color.parseColor("#776e64"));// #776e64
			iv.setTextSize(14);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			iv.setGravity(Gravity.CENTER);
			if (SDKINT < 16) {
				iv.setBackground(getResources().getDrawable(R.drawable.cut_money_select_item_bg));
			} else {
				iv.setBackground(getResources().getDrawable(R.drawable.cut_money_select_item_bg));
			}
			iv.setOnClickListener(new PopupItemClickListener2(this));
			contentView.addView(iv);

		}

		/*
		 * 设置popwindow的宽和高，可以内置layout中的控件的高构成（前题是用LayoutParams中的Warp
		 * ），也可以指定实际的数值px
		 */

		final PopupWindow popupWindow = new PopupWindow(contentView);
		popupWindow.setWidth(parent.getWidth());

		// Measuring with zero specs (UNSPECIFIED) gives the list's natural height, which becomes
		// the popup height.
		contentView.measure(0, 0);
		int height = contentView.getMeasuredHeight();

		popupWindow.setHeight(height);

		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		// "up" places the popup directly above parent by subtracting its height from parent's
		// screen y. "down" drops it below. Any other value creates the popup but never shows it.
		if (direction.equals("up")) {
			// 获取遮罩位置
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			// 显示popwindow窗体
			popupWindow.showAtLocation(parent, 0, location[0], location[1] - popupWindow.getHeight());
		} else if (direction.equals("down"))
			popupWindow.showAsDropDown(parent);
		// The popup is stored on the content view's tag so that code holding the content view can
		// reach the window.
		contentView.setTag(popupWindow);
	}

	/**
	 * Copies the fetched message fields into messageInfo and shows the title, the current period
	 * as "MM月dd 至 MM月dd", and the stored push area. A missing detail template becomes "0".
	 */
	private void applyMessageInfo(DaboMessageGetInfo info) {
		messageInfo.detail = info.detail;
		messageInfo.cover = info.cover;
		messageInfo.mid = info.mid;
		messageInfo.pics = info.pics;
		messageInfo.subtitle = info.subtitle;
		messageInfo.template = extras.getString("Template");
		messageInfo.template = ImageUtils.isEmpty(info.detail.template) ? "0" : info.detail.template;
		messageInfo.title = info.title;
		messageInfo.loc_latitude = info.loc_latitude;
		messageInfo.loc_longitude = info.loc_longitude;
		messageInfo.rank = info.rank;
		messageInfo.LocationID = info.detail.LocationID;
		messageInfo.LocationName = info.detail.LocationName;
		messageInfo.LocationType = info.detail.LocationType;
		
		mainTitleText.setText(info.title);
		// Relies on startDate and endDate being set already; onCreate's selectDay(2) sets them
		// before the detail response can arrive.
		int month1 = Integer.parseInt(startDate.substring(5, 7));
		int day1 = Integer.parseInt(startDate.substring(8, 10));
		String showtime1 = "";
		// 开始时间
		showtime1 = String.format("%02d", month1) + "月" + String.format("%02d", day1);

		int month2 = Integer.parseInt(endDate.substring(5, 7));
		int day2 = Integer.parseInt(endDate.substring(8, 10));
		String showtime2 = "";
		// 结束时间
		showtime2 = String.format("%02d", month2) + "月" + String.format("%02d", day2);



		chooseTimeText.setText(showtime1 + " 至 " + showtime2);

		// The stored area replaces the placeholder text only when the detail has a location name.
		if (!TextUtils.isEmpty(info.detail.LocationName)) {
			// 覆盖应用之前赋的初始值
			rangeText.setText(getResources().getString(R.string.scope) + info.rank + getResources().getString(R.string.kilometre));
			rangeSelectText.setText(info.detail.LocationName);
		}

	}

	/**
	 * Wires every clickable view to this activity's onClick and starts the points query. The exit
	 * dialog is built here, so it exists before handleBack can show it.
	 */
	private void initViews() {
		titleText.setText("设置推广区域");
		backButton.setOnClickListener(this);
		day1Text.setOnClickListener(this);
		day2Text.setOnClickListener(this);
		day3Text.setOnClickListener(this);
		day4Text.setOnClickListener(this);
		day5Text.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		nextButton.setText(R.string.resend);

		rangeSelectText.setText(getResources().getString(R.string.choose_push_address));

		countEdit.setOnClickListener(this);

		selectView.setOnClickListener(this);

		requestCanSendAd();

		selectPeopleView.setOnClickListener(this);
		dialog = new ConfirmDialog(this, R.style.ShowDialog);
		pendingAddress = address;
	}

	/**
	 * Applies a preset period. Day 1 ends today, 2 ends three days ahead, 3 five days ahead and 4
	 * ten days ahead. Start is always the server date. Day 5 opens the date picker and leaves the
	 * labels to its callback.
	 */
	private void selectDay(int day) {
		highlightDay(day);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd", Locale.CHINA);
		String currentTime = DateFormatUtils.formatDay(dateFormat);

		String showTime = "";

		if (day == 5) {
			DateTimePicker.show(getContext(), startDate, endDate, new DateChooseCallback(this));
		} else {

			startDate = NetworkUtils.getServerDate();
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM月dd", Locale.CHINA);
			switch (day) {
				case 1:
					endDate = startDate;

					showTime = currentTime;

					break;
				case 2:

					// formatDay returns dot-separated dates; dots become slashes so endDate
					// matches the yyyy/MM/dd shape applyMessageInfo parses.
					endDate = DateFormatUtils.formatDay(3).replace(".", "/");
					showTime = DateFormatUtils.formatDay(3, dateFormat2);

					break;
				case 3:

					endDate = DateFormatUtils.formatDay(5).replace(".", "/");
					showTime = DateFormatUtils.formatDay(5, dateFormat2);

					break;
				case 4:

					endDate = DateFormatUtils.formatDay(10).replace(".", "/");
					showTime = DateFormatUtils.formatDay(10, dateFormat2);

					break;

				default:
					showTime = currentTime;
					break;
			}
		}
		// Skipped for day 5 because the picker has not returned a range yet.
		if (day != 5) {
			chooseTimeText.setText(currentTime + " 至 " + showTime);
			timeTipText.setText("优惠推广从审核完成至" + endDate.replace(".", "-"));
		}
	}

	private void requestDetail() {
		DetailRequest stringRequest = new DetailRequest(this, Method.POST, "https://api.example/api/ApiTransfer/Gateway", "/3/subagent/history_detail", new DetailSuccessListener(this), new DetailErrorListener(this));
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, requestTag);
	}

	/**
	 * Checks run in order: empty count, then missing message, then non-numeric or out-of-int-range
	 * count. After that the period and location are written into messageInfo. Last come count
	 * below 1, points unloaded, points short (e.g. count 50 with 30 points), then the begin and
	 * end checks. Only if all pass is the send request queued.
	 */
	private void submitResend() {
		String countText = countEdit.getText().toString().trim();
		if (TextUtils.isEmpty(countText)) {
			showToast(getResources().getString(R.string.push_error1));
		} else if (messageInfo != null) {
			try {
				messageInfo.send_counts = Integer.valueOf(countText).intValue();
			} catch (NumberFormatException e) {
				showToast(getResources().getString(R.string.push_error1_max));
				return;
			}

			// The location chosen on the map, or copied from the detail, is also written into the
			// nested detail object, since the send payload carries both.
			messageInfo.detail.LocationID = messageInfo.LocationID;
			messageInfo.detail.LocationName = messageInfo.LocationName;
			messageInfo.detail.LocationType = messageInfo.LocationType;

			messageInfo.template = "6";
			messageInfo.detail.template = messageInfo.template;

			// joinDateTime combines a slash date with a time; slashes then become dashes, and both
			// bounds are mirrored into the detail shopping dates.
			messageInfo.time_begin = joinDateTime(startDate, startTime).replace("/", "-");
			messageInfo.time_end = joinDateTime(endDate, endTime).replace("/", "-");

			messageInfo.detail.ShoppingDateBegin = messageInfo.time_begin;
			messageInfo.detail.ShoppingDateEnd = messageInfo.time_end;
			messageInfo.resend = true;

			// messageInfo has already been modified at this point even if a check fails. Each
			// submit recomputes these fields, so a later attempt overwrites them.
			if (messageInfo.send_counts < 1) {
				showToast(getResources().getString(R.string.push_error1_max));
			} else if (integral == 0) {
				showToast(getResources().getString(R.string.net_network_error));
			} else if (integral < messageInfo.send_counts) {
				showToast(getResources().getString(R.string.integral_enouth));
			} else if (!isDateValid(messageInfo.detail.ShoppingDateBegin, 200)) {
				showToast("开始时间不能在今天之前哦");
			} else if (!isDateValid(messageInfo.detail.ShoppingDateEnd, 100)) {
				showToast("结束时间不能在当前时间之前哦");
			} else {

				LogUtils.info("pushInfo:Detail", "detail:" + messageInfo.detail.ShoppingDateBegin + ":" + messageInfo.detail.ShoppingDateEnd);

				showProgress();
				dismissProgress();

				LogUtils.info("pushInfo", messageInfo.toString());

				SendRequest stringRequest = new SendRequest(this, Method.POST, "https://api.example/api/ApiTransfer/Gateway", "/4/subagent/send", new SendSuccessListener(this), new SendErrorListener(this));
				VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, requestTag);

			}
		} else {
			showToast(getResources().getString(R.string.push_nodata));
			this.finish();
		}
	}

	/**
	 * Asks for confirmation only when a send count has been typed; otherwise leaves at once.
	 */
	private void handleBack() {
		String countText = countEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(countText)) {
			showExitDialog();
		} else {
			finish();
		}
	}


	/**
	 * Fetches the user's sendable points with an authenticated GET, tagged with requestTag like
	 * the other requests.
	 */
	private void requestCanSendAd() {
		String url = "https://api.example/api/IntegralInfo/GetCanSendAd";
		LogUtils.error("text", url);
		AuthRequest stringRequest = new AuthRequest(Method.GET, url, new CanSendAdSuccessListener2(this), new CanSendAdErrorListener2(this));
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, requestTag);
	}

	/**
	 * Shows the dialog first and only then looks up its buttons. New listeners are attached on
	 * every call, replacing the previous ones.
	 */
	protected void showExitDialog() {
		dialog.show();
		TextView cancelText = (TextView) dialog.findViewById(R.id.tv_cancel);
		TextView sureText = (TextView) dialog.findViewById(R.id.tv_sure);
		cancelText.setOnClickListener(new ExitCancelClickListener(this));
		sureText.setOnClickListener(new ExitSureClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			case 100:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					Serializable obj = bundle.getSerializable("address");
					if (obj instanceof Address) {
						Address add = (Address) obj;
						latitude = add.Latitude;
						longitude = add.Longitude;
						address = add.Address;
						pushRange = add.PushRange;// 推广范围

						// An empty address keeps whatever area text is already shown.
						if (!TextUtils.isEmpty(address)) {// 覆盖应用之前赋的初始值
							rangeText.setText(getResources().getString(R.string.scope) + pushRange + getResources().getString(R.string.kilometre));
							rangeSelectText.setText(address);
						}

						//原来订单信息
						if (messageInfo != null) {
							messageInfo.loc_latitude = latitude;
							messageInfo.loc_longitude = longitude;
							messageInfo.rank = pushRange;
							messageInfo.LocationName = address;
							// Concatenating with an empty string turns the numeric LocationID into
							// the String that messageInfo stores.
							messageInfo.LocationID = add.LocationID + "";
						}
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
			case R.id.iv_left:
				handleBack();

				break;
			case R.id.txt_chooseday1:
				selectDay(1);

				break;

			case R.id.txt_chooseday2:
				selectDay(2);

				break;

			case R.id.txt_chooseday3:
				selectDay(3);

				break;
			case R.id.txt_chooseday4:
				selectDay(4);

				break;
			case R.id.txt_chooseday5:
				selectDay(5);

				break;
			case R.id.view_select_people:

				showPopupList(R.array.push_type, selectPeopleView, "down");
				break;
			case R.id.btn_next:
				submitResend();

				break;
			case R.id.view_select:
				// The shared extras bundle gets the current position and city so the map opens
				// there; these keys stay in extras afterwards.
				extras.putDouble("latitude", currentLatitude);
				extras.putDouble("longitude", currentLongitude);
				extras.putString("city", currentCity);
				extras.putBoolean("show_position", true);
				openActivityForResult(BaiduMapActivityForSale.class, extras, 100);
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_push_resend_layout);
		initViews();
		
		messageId = extras.getLong("id", 0);
		messageType = extras.getInt("type", 0);
		
		if (messageId > 0 && messageType == 1) {
			messageInfo = new DaboMessageInfo();
			requestDetail();
		} else {
			showToast("数据异常");

			LogUtils.error("ResendMessageActivity", "数据异常");
		}

		// Sets the default three-day period before the detail arrives, giving applyMessageInfo
		// valid startDate and endDate strings.
		selectDay(2);
		
		// messageInfo exists only when the type was 1, so this branch marks it as a resend.
		if (messageInfo != null) {
			if(messageType == 2 || messageType==1)
			{
				messageInfo.resend = true;
			}else{
				messageInfo.resend = false;
			}
		}

	}

}
