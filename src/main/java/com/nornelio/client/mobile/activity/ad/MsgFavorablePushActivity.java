/*
 * Lets the user set up a promotional push message: how many to send, a target address and range,
 * an audience type with an optional sub-choice, and a send time window. It asks the server how
 * many more pushes may be sent and, when a positive message id arrives in the bundle, loads that
 * message to prefill the form. The date and time strings, the loc_* fields and pushInfo are shared
 * by the preset radio group, the custom time layout, the loaded detail and the final check. next
 * validates everything and hands the filled DaboMessageInfo to TwoMessagePushActivity, while exit
 * asks before discarding changes.
 */
package com.nornelio.client.mobile.activity.ad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.LoginActivity;
import com.nornelio.client.mobile.domain.Address;
import com.nornelio.client.mobile.domain.DaboMessageGetInfo;
import com.nornelio.client.mobile.domain.DaboMessageInfo;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.domain.response.GetMessagePushCountResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.DateUtils;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ExitCompileDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 优惠推送页面
 */
public class MsgFavorablePushActivity extends BaseActivity {
	@From(R.id.iv_left)
	private ImageView ivLeft;
	@From(R.id.title)
	private TextView title;
	@From(R.id.tv_right)
	private TextView tvRight;
	@From(R.id.et_count)
	private EditText edCount;
	@From(R.id.sp_range)
	private TextView spPush;
	@From(R.id.sub_popupwindow)
	private TextView subPopupWindow;
	@From(R.id.btn_next)
	private Button btnNext;
	@From(R.id.tv_range)
	private TextView tvRange;
	@From(R.id.tv_push_count)
	private TextView tvPushCount;
	@From(R.id.tv_select_range)
	private TextView tvSelectRange;
	@From(R.id.view_select)
	private View viewSelect;
	@From(R.id.layout_push_time)
	private LinearLayout layoutPushTime;

	@From(R.id.diy_push_time)
	private TextView diyPushTime;

	@From(R.id.time_container)
	private FrameLayout timeContainer;

	@From(R.id.time_group)
	private RadioGroup timeGroup;
	@From(R.id.time_label)
	private TextView timeLabel;
	/**
	 * Created empty in onCreate, replaced by InitData when an existing message loads, and filled
	 * with the form values in next before being passed on.
	 */
	private DaboMessageInfo pushInfo;
	private static final int CHOOSEADDRESS = 100;
	/**
	 * Message id from the bundle; a value above zero puts the page into edit mode and triggers the
	 * detail load.
	 */
	private long mid = 0;
	// 编辑类型
	private int editType = 0;
	/*
	 * 推送时间
	 */

	private LinearLayout layoutDiyPushTime;
	/**
	 * The four custom date and time fields stay null until the custom time layout is first
	 * inflated in onClick.
	 */
	private TextView tvStartDate;
	private TextView tvStartTime;
	private TextView tvEndDate;
	private TextView tvEndTime;
	// 表示默认地址
	private String defaultLocation;
	// 地址信息
	// 经纬度
	private double loc_latitude;

	private double loc_longitude;
	// id
	private int loc_id;
	// 地址名
	private String loc_name;
	// 推送范围
	private int loc_pushrange;
	public static final int GO_CONTENT = 100;
	public static final String TEMPLATE = "Template";
	// 退出弹出框
	private ExitCompileDialog dialog;
	/**
	 * Start and end of the push window as separate date and time strings, shared by the preset
	 * radio group, the custom fields, InitData and next.
	 */
	private String beginDate;
	private String beginTime;
	private String endDate;
	private String endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_msg_fav);
		pushInfo = new DaboMessageInfo();
		initView();
		// Bundle values are read after initView has run, so they are not yet set while initView
		// executes.
		mid = myBundle.getLong("id", 0);
		editType = myBundle.getInt("type", 0);
		// With no positive id the page is always treated as a new message, whatever type the
		// bundle carried.
		if (mid > 0) {
			getMsgDetail();
		} else {
			editType = 0;
		}
	}

	private void initView() {
		title.setText(getResources().getString(R.string.favorable_setting));
		tvRight.setText(getResources().getString(R.string.next));
		ivLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tvSelectRange
				.setText(getResources().getString(R.string.choose_push_address));

		edCount.setOnClickListener(this);
		viewSelect.setOnClickListener(this);

		// Starts the request for the remaining send count; tvPushCount stays empty until it
		// succeeds, and next reads that empty text as a network error.
		GetMessagePushCount();
		// initView runs before onCreate reads editType, so this check sees the field's initial
		// value; InitData sets resend again after a detail load.
		if (editType == 2 || editType == 1) {
			pushInfo.resend = true;
		} else {
			pushInfo.resend = false;

		}
		pushInfo.template = myBundle.getString(TEMPLATE);

		spPush.setOnClickListener(this);

		dialog = new ExitCompileDialog(this, R.style.ShowDialog);

		// 初始化推送地址
		defaultLocation = loc_name;
		diyPushTime.setOnClickListener(this);

		beginDate = Globals.getCurrentDate();
		// Takes the part after index 11 of a "yyyy-MM-dd HH:mm:ss" string, leaving only
		// "HH:mm:ss", so begin and end share the current clock time.
		beginTime = DateUtils.currentDate(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA))
				.substring(11);
		// Default window ends three days ahead, matching the first radio button; any dots are
		// swapped for slashes to fit the custom date fields.
		endDate = DateUtils.getDateAfter(3).replace(".", "/");
		endTime = beginTime;
		// 推送时间范围
		timeLabel.setText(DateUtils.currentDate() + "--"
				+ DateUtils.getDateAfter(3));
		// 推送时间初始化
		timeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each change of preset restarts the window at the current date and time,
						// and only the end date depends on the chosen button: 3, 5, 7 or 10 days
						// ahead.
						beginDate = Globals.getCurrentDate();
						beginTime = DateUtils
								.currentDate(
										new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss",
												Locale.CHINA)).substring(11);
						endTime = beginTime;
						switch (checkedId) {
						case R.id.radioButton_one:
							String three = DateUtils.getDateAfter(3);
							timeLabel.setText(DateUtils.currentDate() + "--"
									+ three);
							endDate = three.replace(".", "/");
							break;
						case R.id.radioButton_two:
							String five = DateUtils.getDateAfter(5);
							timeLabel.setText(DateUtils.currentDate() + "--"
									+ five);
							endDate = five.replace(".", "/");
							break;
						case R.id.radioButton_three:
							String seven = DateUtils.getDateAfter(7);
							timeLabel.setText(DateUtils.currentDate() + "--"
									+ seven);
							endDate = seven.replace(".", "/");
							break;
						case R.id.radioButton_four:
							String ten = DateUtils.getDateAfter(10);
							timeLabel.setText(DateUtils.currentDate() + "--"
									+ ten);
							endDate = ten.replace(".", "/");
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			next();
			break;
		case R.id.view_select: // 推送范围
			qStartActivityForResult(PushAddressChooseActivity.class, null,
					CHOOSEADDRESS);
			break;
		case R.id.sp_range:
			showPopUpWindow(R.array.push_type, spPush, "up");
			break;
		case R.id.iv_left:
			exit();
			break;
		case R.id.tv_right:
			next();
			break;
		// This case and the three below come from views in the custom time layout, which only
		// receive this listener once that layout has been inflated.
		case R.id.tv_inputstart: // 开始日期

			showDialog(tvStartDate, tvStartDate.getText().toString());
			break;
		case R.id.tv_start_time:// 开始时间
			showTimeDialog(tvStartTime,
					tvStartTime.getText().toString());
			break;
		case R.id.tv_inputend:// 结束日期
			showDialog(tvEndDate, tvEndDate.getText().toString());
			break;

		case R.id.tv_end_time:// 结束时间

			showTimeDialog(tvEndTime,
					tvEndTime.getText().toString());
			break;
		// Swaps the container back to the preset window view, inflating it only if the injected
		// view is null.
		case R.id.choose_push_time:
			if (layoutPushTime == null) {

				layoutPushTime = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.push_time, null);

				TextView back = (TextView) layoutPushTime
						.findViewById(R.id.diy_push_time);

				back.setOnClickListener(this);
			}
			// 默认选中第一个时间段
			timeGroup.check(R.id.radioButton_one);
			timeContainer.removeAllViews();
			timeContainer.addView(layoutPushTime);

			break;

		case R.id.diy_push_time:
			// Inflated once, and its four fields and back link are wired on that first use; later
			// visits reuse the same views.
			if (layoutDiyPushTime == null) {
				layoutDiyPushTime = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.diy_push_time, null);

				TextView back = (TextView) layoutDiyPushTime
						.findViewById(R.id.choose_push_time);
				back.setOnClickListener(this);
				tvStartDate = (TextView) layoutDiyPushTime
						.findViewById(R.id.tv_inputstart);
				tvStartTime = (TextView) layoutDiyPushTime
						.findViewById(R.id.tv_start_time);
				tvEndDate = (TextView) layoutDiyPushTime
						.findViewById(R.id.tv_inputend);
				tvEndTime = (TextView) layoutDiyPushTime
						.findViewById(R.id.tv_end_time);
				tvStartDate.setOnClickListener(this);
				tvStartTime.setOnClickListener(this);
				tvEndDate.setOnClickListener(this);
				tvEndTime.setOnClickListener(this);

			}
			// Fields are refilled from the shared strings on every visit, with dashes turned into
			// slashes, so a loaded or preset window shows up here.
			tvStartDate.setText(beginDate.replace("-","/"));
			tvStartTime.setText(beginTime);
			tvEndDate.setText(endDate.replace("-", "/"));
			tvEndTime.setText(endTime);

			timeContainer.removeAllViews();
			timeContainer.addView(layoutDiyPushTime);
			break;
		default:
			break;
		}
	}

	/* 退出 */
	private void exit() {
		// && binds tighter than ||, so the address counts as changed only when it differs from
		// both the placeholder text and the loaded default; any other term alone also counts.
		boolean isChanged = false;
		if (!TextUtils.isEmpty(edCount.getText().toString().trim()) // 限制数量不是空
				|| !tvSelectRange.getText().toString().trim()
						.equals(getResources().getString(
								R.string.choose_push_address)) // 地址不是设置的默认地址
				&& !tvSelectRange.getText().toString()
						.equals(defaultLocation)
				|| !beginDate
						.equals(Globals.getCurrentDate())
				|| !endDate.equals(DateUtils.getDateAfter(3)
						.replace(".", "/"))
				|| !spPush.getText().toString().trim().equals(getResources()
						.getString(R.string.sp_push))) {
			isChanged = true;
		}
		if (isChanged) {
			showDialog();
		} else {
			finish();
		}
	}

	/**
	 * The buttons' listeners are attached again on every show; cancel only closes the dialog,
	 * while confirm closes it and finishes the activity without saving.
	 */
	protected void showDialog() {
		dialog.show();
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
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
				MsgFavorablePushActivity.this.finish();
			}
		});
	}

	/**
	 * GET request whose status code picks the branch: 1 parses and shows the count, -3 shows an
	 * authorization message, -2 sends the user to login and finishes, and any other code shows the
	 * server message.
	 */
	private void GetMessagePushCount() {

		onShowProgressDlg();
		String url = "http://service.example/api/IntegralInfo/GetCanSendAd";

		QLog.d("text", url);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String arg0) {
								QLog.d("text", "剩余条数" + arg0);

								switch (ResultUtils.getErrorResult(arg0).bstatus.code) {
								case 1:
									GetMessagePushCountResult messageGetInfo = (GetMessagePushCountResult) ResultUtils
											.getResult(
													ServiceMap.MESSAGEPUSHCOUNT,
													arg0);
									cancelProgressDlg();
									// Negative counts are not shown, leaving the field as it was.
									if (messageGetInfo
											.data >= 0)
										tvPushCount.setText(""
												+ messageGetInfo
														.data);
									QLog.d("text","剩余条数" + messageGetInfo.data);
									break;
								case -3:
									showToast(getString(R.string.authorization));
									cancelProgressDlg();
									break;
								case -2:
									showToast(ResultUtils.getErrorResult(arg0).bstatus.meassage);
									qStartActivity(LoginActivity.class);
									finish();
									break;
								default:
									showToast(ResultUtils.getErrorResult(arg0).bstatus.meassage);
									cancelProgressDlg();
									break;
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								showToast(getString(R.string.net_network_error));
								cancelProgressDlg();

							}
						}), TAG);

	}

	/**
	 * POSTs the message id as m_id through the transfer endpoint with the history detail path; on
	 * success InitData fills the form.
	 */
	private void getMsgDetail() {
		onShowProgressDlg();
		VolleySingleton
				.getInstance(getApplicationContext())
				.addToRequestQueue(
						new DaboAuthRequest(
								Request.Method.POST,
								"http://service.example/api/ApiTransfer/DaboApi",
								"/3/subagent/history_detail",
								new Response.Listener<String>() {

									@Override
									public void onResponse(String arg0) {
										cancelProgressDlg();
										BaseResult<DaboMessageGetInfo> result = ResultUtils
												.getResult(arg0,
														DaboMessageGetInfo.class);
										if (daboApiRequestResult(result.bstatus)) {
											// A missing body, a bad status or a network failure
											// all reset editType to 0, so the page falls back to
											// creating a new message.
											if (result.data == null) {
												editType = 0;
											} else {
												DaboMessageGetInfo msgGetInfo = result.data;
												InitData(msgGetInfo);
											}
										} else {
											editType = 0;

											showToast(getString(R.string.net_network_error));
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError arg0) {
										QLog.i("msgFavorablepush", "0");
										editType = 0;
										showToast(getString(R.string.net_network_error));
										cancelProgressDlg();
									}
								}) {
							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								Map<String, String> params = new HashMap<String, String>();
								params.put("m_id", String.valueOf(mid));
								return params;
							}
						}, TAG);
	}

	/**
	 * Copies the loaded message into a fresh DaboMessageInfo with mid 0, so the next step treats
	 * it as a new message built from the old content.
	 */
	private void InitData(DaboMessageGetInfo msgGetInfo) {
		pushInfo = new DaboMessageInfo();
		pushInfo.resend = editType == 1 || editType == 2;
		pushInfo.detail = msgGetInfo.detail;
		pushInfo.cover = msgGetInfo.cover;
		pushInfo.mid = 0;
		pushInfo.pics = msgGetInfo.pics;
		pushInfo.subtitle = msgGetInfo.subtitle;
		// An empty template becomes "0"; detail must be present here, since its template is read
		// directly.
		pushInfo.template = StringUtils.isEmpty(msgGetInfo.detail.template) ? "0"
				: msgGetInfo.detail.template;
		pushInfo.title = msgGetInfo.title;
		pushInfo.loc_latitude = msgGetInfo.loc_latitude;
		pushInfo.loc_longitude = msgGetInfo.loc_longitude;
		pushInfo.rank = msgGetInfo.rank;
		pushInfo.time_begin = msgGetInfo.time_begin;
		pushInfo.time_end = msgGetInfo.time_end;
		// Splits "yyyy-MM-dd HH:mm:ss" by fixed positions, dates from 0 to 10 and times from 11 to
		// 19, so both times must be at least 19 characters long.
		beginDate=msgGetInfo.time_begin.substring(0, 10);
		beginTime=msgGetInfo.time_begin.substring(11,19);
		endDate=msgGetInfo.time_end.substring(0, 10);
		endTime=msgGetInfo.time_end.substring(11,19);
		timeLabel.setText(beginDate.replace("-", ".") + "--"
				+ endDate.replace("-", "."));
		// 地址信息
		loc_name = pushInfo.detail.LocationName;
		defaultLocation = loc_name;
		// A LocationID that does not parse falls back to 0 through the default argument.
		loc_id = StringUtils.stringToInt(pushInfo.detail.LocationID, 0);
		loc_pushrange = pushInfo.rank;
		loc_latitude = pushInfo.loc_latitude;
		loc_longitude = pushInfo.loc_longitude;
		tvSelectRange.setText(loc_name);
		// Joins the scope label, the range number and the unit, so a rank of 5 shows the scope
		// text, then 5, then the kilometre text.
		tvRange.setText(String.format("%s%d%s", getResources().getString(
				R.string.scope), loc_pushrange, getResources().getString(
				R.string.kilometre)));

	}

	@SuppressLint("NewApi")
	private void showPopUpWindow(int type, View v, String updown) {
		LinearLayout mlayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.push_type, null);
		String[] pushType;
		pushType = getResources().getStringArray(type);
		int codeVersion = Build.VERSION.SDK_INT;
		for (int i = 0; i < pushType.length; i++) {
			TextView item = new TextView(this);
			// The tag holds the array resource id and the view id holds the index, which is how
			// PushItemClickListener knows which menu and which entry was tapped.
			item.setTag(type);
			item.setId(i);
			item.setText(pushType[i]);
			item.setTextColor(Color.parseColor("#776e64"));
			item.setTextSize(14);
			item.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			item.setGravity(Gravity.CENTER);
			// setBackground only exists from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if (codeVersion < 16) {
				item.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cut_money_select_item_bg));
			} else {
				item.setBackground(getResources().getDrawable(
						R.drawable.cut_money_select_item_bg));
			}
			item.setOnClickListener(new PushItemClickListener());
			mlayout.addView(item);
		}
		PopupWindow mpopup = new PopupWindow(mlayout);
		mpopup.setWidth(v.getWidth());
		// measure(0, 0) measures without size limits, giving the natural height of all items for
		// the popup.
		mlayout.measure(0, 0);
		mpopup.setHeight(mlayout.getMeasuredHeight());
		mpopup.setFocusable(true);
		// A non-null background lets the focusable popup be dismissed by outside touches on older
		// platform levels.
		mpopup.setBackgroundDrawable(new BitmapDrawable(null, ""));
		if (updown.equals("up")) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Anchors the popup's bottom edge to the anchor's top: an anchor at screen y 800 with
			// a 300 px popup is shown at y 500.
			mpopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]
					- mpopup.getHeight());
		} else if (updown.equals("down")) {
			mpopup.showAsDropDown(v);
		}
		// Stores the popup on its layout so an item click can reach and dismiss it through its
		// parent.
		mlayout.setTag(mpopup);
	}

	/**
	 * Handles taps in every popup made by showPopUpWindow, first dismissing the popup and then
	 * acting on the menu named by the item's tag.
	 */
	class PushItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LinearLayout mlayout = (LinearLayout) v.getParent();
			PopupWindow popup = (PopupWindow) mlayout.getTag();
			popup.dismiss();
			TextView item = (TextView) v;
			// The tag is a boxed Integer, so equals compares its value with the array id.
			if (v.getTag().equals(R.array.push_type)) {
				switch (v.getId()) {
				// Entries 0 and 1 need no sub-choice and hide the sub selector; entries 2, 3 and 4
				// show it and point it at the sex, age or spending sub-menu.
				case 0:
					subPopupWindow.setVisibility(View.GONE);
					spPush.setText(item.getText());
					break;
				case 1:
					subPopupWindow.setVisibility(View.GONE);
					spPush.setText(item.getText());
					break;
				case 2:
					spPush.setText(item.getText());
					subPopupWindow.setText(getResources().getString(
							R.string.select_sex));
					subPopupWindow.setVisibility(View.VISIBLE);
					subPopupWindow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPopUpWindow(R.array.push_sub_sex, v, "down");
						}
					});
					break;
				case 3:
					spPush.setText(item.getText());
					subPopupWindow.setText(getResources().getString(
							R.string.select_age));
					subPopupWindow.setVisibility(View.VISIBLE);
					subPopupWindow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPopUpWindow(R.array.push_sub_age, v, "up");
						}
					});
					break;
				case 4:
					spPush.setText(item.getText());
					subPopupWindow.setText(getResources().getString(
							R.string.select_spending));
					subPopupWindow.setVisibility(View.VISIBLE);
					subPopupWindow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPopUpWindow(R.array.push_sub_spending, v, "up");
						}
					});
					break;
				}
			} else if (v.getTag().equals(R.array.push_sub_sex)) {
				subPopupWindow.setText(item.getText());
			} else if (v.getTag().equals(R.array.push_sub_age)) {
				subPopupWindow.setText(item.getText());
			} else if (v.getTag().equals(R.array.push_sub_spending)) {
				subPopupWindow.setText(item.getText());
			}
		}
	}

	/**
	 * Checks run in order and only the first failure is shown: count present and at least 1,
	 * remaining count loaded and large enough, begin and end valid against now, begin before end,
	 * and address chosen.
	 */
	private void next() {
		if (TextUtils.isEmpty(edCount.getText().toString().trim())) {
			showToast(getResources().getString(R.string.push_error1));
		} else {
			// Integer.valueOf throws on text that is not a whole number or does not fit an int.
			pushInfo.send_counts = Integer.valueOf(edCount.getText()
					.toString());
			// The custom fields override the shared strings only while the custom layout is on
			// screen; otherwise the preset window is used.
			if (layoutDiyPushTime != null && layoutDiyPushTime.isShown()) {
				beginDate=tvStartDate.getText().toString();
				beginTime=tvStartTime.getText().toString();
				endDate=tvEndDate.getText().toString();
				endTime=tvEndTime.getText().toString();
			}
			// Date and time are combined by setSaleTime and slashes replaced with dashes before
			// the time checks and the hand-off.
			pushInfo.time_begin = setSaleTime(beginDate, beginTime).replace("/", "-");
			pushInfo.time_end = setSaleTime(endDate, endTime).replace("/", "-");
			pushInfo.loc_latitude = loc_latitude;
			pushInfo.loc_longitude = loc_longitude;
			pushInfo.rank = loc_pushrange;
			pushInfo.LocationName = loc_name;
			pushInfo.LocationID = loc_id + "";

			// Mirrors the location and template into detail so both copies match when the message
			// is passed on.
			pushInfo.detail.LocationID = pushInfo.LocationID;// 推送地址的id
			pushInfo.detail.LocationName = pushInfo.LocationName;
			pushInfo.detail.LocationType = pushInfo.LocationType;
			pushInfo.detail.template = pushInfo.template;

			if (pushInfo.send_counts < 1) {
				showToast(getResources().getString(R.string.push_error1_max));
			} else if (TextUtils.isEmpty(tvPushCount.getText().toString())) {
				showToast(getResources().getString(R.string.net_network_error));
			}// 金币不够
			else if ((Integer.valueOf(tvPushCount.getText()
					.toString())) < pushInfo.send_counts) {
				showToast(getResources().getString(R.string.integral_enouth));
			} else if (!currentTimeCompare(pushInfo.time_begin, 200)) {// 开始时间不合法
				showToast(getResources().getString(R.string.push_error7));

			} else if (!currentTimeCompare(pushInfo.time_end, 100)) {// 结束时间不合法
				showToast(getResources().getString(R.string.push_error8));
			} else if (!timeCompare(pushInfo.time_begin, pushInfo.time_end)) {
				showToast(getResources().getString(R.string.push_error11));

			} else if (TextUtils.isEmpty(pushInfo.LocationName)) {
				showToast(getResources().getString(R.string.choose_push_address));
			} else {
				// On success the edit type and filled message go to the next screen, and this
				// activity is registered with the app context.
				myBundle.putInt("editType", editType);
				myBundle.putSerializable("pushInfo", pushInfo);
				qStartActivity(TwoMessagePushActivity.class, myBundle);
				MainApp.getContext().saveActivity(this);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same changed-form check as the title bar's back icon.
		exit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Address fields are copied whenever an Address comes back, but the labels change only
		// when its name is non-empty.
		case CHOOSEADDRESS:
			if (resultCode == RESULT_OK) {
				Serializable obj = data.getExtras().getSerializable("address");
				if (obj instanceof Address) {
					Address address = (Address) obj;
					loc_latitude = address.Latitude;
					loc_longitude = address.Longitude;
					loc_name = address.Address;
					loc_pushrange = address.PushRange;
					loc_id = address.LocationID;
					if (!TextUtils.isEmpty(loc_name)) {
						tvRange.setText(getResources()
								.getString(R.string.scope)
								+ loc_pushrange
								+ getResources().getString(R.string.kilometre));
						tvSelectRange.setText(loc_name);
					}
				}
			}
			break;
		}
	}
}
