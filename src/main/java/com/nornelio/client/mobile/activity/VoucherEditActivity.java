/*
 * Activity where a business sets up a voucher and submits it for preview. The face value comes
 * from four preset radio buttons or a custom amount. The form also takes an issue count, a
 * per-person limit picked from a popup, and an optional minimum spend. The push window is either a
 * preset of 3, 5, 7 or 10 days or a custom start and end date and time. Every click goes through
 * onClick, which swaps lazily inflated panels into moneyContainer and timeContainer and reuses
 * them afterwards. Listeners keep voucherMoney and the begin/end date and time fields current;
 * submitVoucherInfo validates them, posts them, and opens the preview screen with the server's
 * result.
 */
package com.nornelio.client.mobile.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.VoucherPreviewResult;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.CurrencyTextWatcher;
import com.nornelio.client.mobile.utils.DateUtils;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VoucherEditActivity extends BaseActivity {
	
	// 代金券面值
	private int voucherMoney;
	@From(R.id.layout_choose_money)private LinearLayout chooseMoneyView;
	/**
	 * Inflated on the first diy_voucher_money click and stays null until then, so submit checks it
	 * for null before calling isShown.
	 */
	private LinearLayout customMoneyView;
	
	@From(R.id.title)private TextView title;
	@From(R.id.btn_left)private ImageView btnLeft;
	@From(R.id.btn_next)private Button btnNext;
	
	@From(R.id.per_limits)private TextView perLimits;
	@From(R.id.voucher_number)private EditText voucherNum;  //代金券发放数量
	
	@From(R.id.tvMan)private TextView tvMan;
	@From(R.id.no_condition)private TextView tvNoCondition;
	
	@From(R.id.min_consumption)private EditText minConsumption;
	
	@From(R.id.money_group)private RadioGroup moneyGroup;
	
	@From(R.id.diy_voucher_money)private TextView customMoney;
	
	// 推送时间
	@From(R.id.diy_push_time)private TextView diyPushTime;
	@From(R.id.time_group)private RadioGroup timeGroup;
	@From(R.id.time_label)private TextView timeLabel;
	
	/**
	 * These are found only inside layoutDiyPushTime, so they stay null until diy_push_time is
	 * first clicked; their click cases can only fire after that.
	 */
	private TextView tvStartDate, tvStartTime, tvEndDate, tvEndTime;
	/**
	 * Begin and end of the push window, kept as separate date and time strings and joined by
	 * setSaleTime for validation and for the request.
	 */
	private String beginDate, beginTime, endDate, endTime;
	
	@From(R.id.layout_push_time)private LinearLayout layoutPushTime;
	
	@From(R.id.money_container)private FrameLayout moneyContainer;
	
	@From(R.id.time_container)private FrameLayout timeContainer;
	
	/**
	 * Tracks which of tvMan and tvNoCondition is selected, starting with tvMan; both the
	 * minimum-spend check and the request parameters read it.
	 */
	private CustomRadioGroup customGroup;
	
	/**
	 * Bound together with customMoneyView, so it is non-null exactly when that panel has been
	 * inflated.
	 */
	private EditText etMoney = null;
	private LinearLayout layoutDiyPushTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_voucher_edit);	
		initView();
	}

	private void initView() {
		
		final TextView limitsPerson = (TextView)findViewById(R.id.limits_persion);
		// Measured widths are only known after layout, so this waits for the first layout pass and
		// then removes itself so it runs once. It gives the count, minimum-spend and no-condition
		// labels the same width as the limits label.
		limitsPerson.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				limitsPerson.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int width = limitsPerson.getMeasuredWidth();
				((TextView)findViewById(R.id.publish_counts)).setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
				((TextView)findViewById(R.id.tvMan)).setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
				((TextView)findViewById(R.id.no_condition)).setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
				// refine RadioButton layout
				RadioButton btnOne = (RadioButton)findViewById(R.id.money_one);
				RadioButton btnTwo = (RadioButton)findViewById(R.id.money_two);
				RadioButton btnThree = (RadioButton)findViewById(R.id.money_three);
				RadioButton btnFour = (RadioButton)findViewById(R.id.money_four);
				// On screens of density 1.5 or lower, the drawable padding and right padding of
				// the four money buttons shrink; the last button gets no right padding at all.
				if (getResources().getDisplayMetrics().density <= 1.5) {
					btnOne.setCompoundDrawablePadding(Globals.dip2px(VoucherEditActivity.this, 2));
					btnTwo.setCompoundDrawablePadding(Globals.dip2px(VoucherEditActivity.this, 2));
					btnThree.setCompoundDrawablePadding(Globals.dip2px(VoucherEditActivity.this, 2));
					btnFour.setCompoundDrawablePadding(Globals.dip2px(VoucherEditActivity.this, 2));
					
					btnOne.setPadding(btnOne.getPaddingLeft(), btnOne.getPaddingTop(), Globals.dip2px(VoucherEditActivity.this, 5), btnOne.getPaddingBottom());
					btnTwo.setPadding(btnTwo.getPaddingLeft(), btnTwo.getPaddingTop(), Globals.dip2px(VoucherEditActivity.this, 5), btnTwo.getPaddingBottom());
					btnThree.setPadding(btnThree.getPaddingLeft(), btnThree.getPaddingTop(), Globals.dip2px(VoucherEditActivity.this, 5), btnThree.getPaddingBottom());
					btnFour.setPadding(btnFour.getPaddingLeft(), btnFour.getPaddingTop(), 0, btnFour.getPaddingBottom());
				}
			}
		});
		title.setText(getString(R.string.favorable_setting));
		btnLeft.setOnClickListener(VoucherEditActivity.this);
		btnNext.setOnClickListener(VoucherEditActivity.this);
		tvMan.setOnClickListener(this);
		customGroup = new CustomRadioGroup(tvMan);
		tvNoCondition.setOnClickListener(this);
		perLimits.setOnClickListener(this);
		// Passes bounds 1 and 10000 for both the count and the minimum spend; submit still
		// separately rejects an empty count, "0", or a count above 10000.
		Globals.editText_Int_Input(voucherNum, 1, 10000);
		Globals.editText_Int_Input(minConsumption, 1, 10000);
		diyPushTime.setOnClickListener(this);
		// 代金券推送时间控件
		diyPushTime.setText(getString(R.string.custom_voucher_time));
		// The defaults match the first time preset: from now until three days later. The
		// substring(11) skips the 11 characters "yyyy-MM-dd " and keeps "HH:mm:ss". Any dots in
		// the returned end date become slashes.
		beginDate = Globals.getCurrentDate();
		beginTime = DateUtils.currentDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)).substring(11);
		endDate = DateUtils.getDateAfter(3).replace(".", "/");
		endTime = beginTime;
		timeLabel.setText(DateUtils.currentDate() + "--" + DateUtils.getDateAfter(3));
		// Each preset restarts the window at the current moment and sets endTime equal to
		// beginTime, so the window spans exactly 3, 5, 7 or 10 whole days.
		timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				beginDate = Globals.getCurrentDate();
				beginTime = DateUtils.currentDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)).substring(11);
				endTime = beginTime;
				switch (checkedId) {
				case R.id.radioButton_one:
					String three = DateUtils.getDateAfter(3);
					timeLabel.setText(DateUtils.currentDate() + "--" + three);
					endDate = three.replace(".", "/");
					break;
				case R.id.radioButton_two:
					String five = DateUtils.getDateAfter(5);
					timeLabel.setText(DateUtils.currentDate() + "--" + five);
					endDate = five.replace(".", "/");
					break;
				case R.id.radioButton_three:
					String seven = DateUtils.getDateAfter(7);
					timeLabel.setText(DateUtils.currentDate() + "--" + seven);
					endDate = seven.replace(".", "/");
					break;
				case R.id.radioButton_four:
					String ten = DateUtils.getDateAfter(10);
					timeLabel.setText(DateUtils.currentDate() + "--" + ten);
					endDate = ten.replace(".", "/");
					break;
				default:
					break;
				}				
			}
		});
		// Matches the initially checked money_one button, so the value is right even before the
		// radio listener ever fires.
		voucherMoney = 20;
		moneyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.money_one:
					voucherMoney = 20;
					break;
				case R.id.money_two:
					voucherMoney = 50;
					break;
				case R.id.money_three:
					voucherMoney = 100;
					break;
				case R.id.money_four:
					voucherMoney = 200;
					break;
				default:
					break;
				}
				QLog.i("voucherMoney", String.valueOf(voucherMoney));
			}
		});
		// customMoney opens the custom-amount panel through the diy_voucher_money case of onClick.
		customMoney.setOnClickListener(this);
	}
	
	/**
	 * Single dispatcher for the activity's own views and for views inside the panels inflated
	 * below, all of which register this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
        case R.id.btn_next:
        	submitVoucherInfo();
        	break;
        case R.id.per_limits:
			showPopUpWindow(R.array.voucher_per_limits, perLimits, "down");
			break;
        case R.id.tvMan:
        	// Selecting the minimum-spend option enables its field; submit then requires a value
        	// in it.
        	customGroup.check((TextView)v);
			minConsumption.setEnabled(true);
			break;
		// The no-condition option disables and clears the field, and getParams then leaves
		// MinConsumption out of the request.
		case R.id.no_condition:   //"无消费条件"按钮
			customGroup.check((TextView) v);
			minConsumption.setEnabled(false);
			minConsumption.setText("");
			break;
        // 设置代金券面值
		case R.id.choose_money:
			// When chooseMoneyView is not already bound, the picker is inflated and its custom
			// link is wired; the local customMoney shadows the field of the same name.
			if (chooseMoneyView == null) {
				chooseMoneyView = (LinearLayout)LayoutInflater.from(VoucherEditActivity.this).inflate(R.layout.voucher_picker, null);
				TextView customMoney = (TextView)chooseMoneyView.findViewById(R.id.diy_voucher_money);
				customMoney.setOnClickListener(this);
			}
			// 重置到第一个
			moneyGroup.check(R.id.money_one);
			voucherMoney = 20;
			moneyContainer.removeAllViews();
			moneyContainer.addView(chooseMoneyView);
			break;
		// start date
		case R.id.tv_inputstart:			
			showDialog(tvStartDate, tvStartDate.getText().toString());
			break;
		// start time
		case R.id.tv_start_time:
			showTimeDialog(tvStartTime, tvStartTime.getText().toString());
			break;
		// end date
		case R.id.tv_inputend:
			showDialog(tvEndDate, tvEndDate.getText().toString());
			break;
		// end time
		case R.id.tv_end_time:
			showTimeDialog(tvEndTime, tvEndTime.getText().toString());
			break;
		// choose time
		case R.id.choose_push_time:
			// Same reuse pattern for the preset time panel: inflate once if needed, then swap it
			// back into timeContainer.
			if (layoutPushTime == null) {
				layoutPushTime = (LinearLayout)LayoutInflater.from(VoucherEditActivity.this).inflate(R.layout.push_time, null);
				TextView customTime = (TextView)layoutPushTime.findViewById(R.id.diy_push_time);
				customTime.setOnClickListener(this);
			}
			timeGroup.check(R.id.radioButton_one);
			timeContainer.removeAllViews();
			timeContainer.addView(layoutPushTime);
			break;
		case R.id.diy_push_time:
			// The first click inflates the custom time panel and binds its four date and time
			// fields and their picker clicks; later clicks reuse the same views.
			if (layoutDiyPushTime == null) {
				layoutDiyPushTime = (LinearLayout)LayoutInflater.from(VoucherEditActivity.this).inflate(R.layout.diy_push_time, null);
				TextView chooseTime = (TextView)layoutDiyPushTime.findViewById(R.id.choose_push_time);
				chooseTime.setOnClickListener(this);
				tvStartDate = (TextView)layoutDiyPushTime.findViewById(R.id.tv_inputstart);
				tvStartTime = (TextView)layoutDiyPushTime.findViewById(R.id.tv_start_time);
				tvEndDate = (TextView)layoutDiyPushTime.findViewById(R.id.tv_inputend);
				tvEndTime = (TextView)layoutDiyPushTime.findViewById(R.id.tv_end_time);
				tvStartDate.setOnClickListener(this);
				tvStartTime.setOnClickListener(this);
				tvEndDate.setOnClickListener(this);
				tvEndTime.setOnClickListener(this);
				TextView favourableStart = (TextView)layoutDiyPushTime.findViewById(R.id.action_start);
				favourableStart.setText(getString(R.string.favourable_begin_time));
				TextView favourableEnd = (TextView)layoutDiyPushTime.findViewById(R.id.action_end);
				favourableEnd.setText(getString(R.string.favourable_end_time));
			}
			// Fills the fields from the current window so the custom panel starts from whatever
			// the preset selected; dashes become slashes to match the slash form used elsewhere.
			tvStartDate.setText(beginDate.replace("-", "/"));
			tvStartTime.setText(beginTime);
			tvEndDate.setText(endDate.replace("-", "/"));
			tvEndTime.setText(endTime);
			timeContainer.removeAllViews();
			timeContainer.addView(layoutDiyPushTime);
			break;
		// The custom amount panel is prefilled with the current face value; CurrencyTextWatcher
		// formats the input, and submit strips the currency symbol back out.
		case R.id.diy_voucher_money:
			if (customMoneyView == null) {
				customMoneyView = (LinearLayout)LayoutInflater.from(VoucherEditActivity.this).inflate(R.layout.custom_voucher_money, null);
				TextView customMoney = (TextView)customMoneyView.findViewById(R.id.choose_money);
				etMoney = (EditText) customMoneyView.findViewById(R.id.et_custom_money);
				etMoney.addTextChangedListener(new CurrencyTextWatcher(etMoney));
				customMoney.setOnClickListener(this);
			}
			etMoney.setText(String.valueOf(voucherMoney));
			moneyContainer.removeAllViews();
			moneyContainer.addView(customMoneyView);
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Validation runs in a fixed order and stops at the first failure with a toast: start time,
	 * end time, start before end, amount non-zero, count present and at most 10000, and minimum
	 * spend when required. Only then is the request queued.
	 */
	private void submitVoucherInfo() {
		// The typed custom times are taken only while their panel is on screen; otherwise the
		// preset values set by the time listener are used.
		if (layoutDiyPushTime != null && layoutDiyPushTime.isShown()) {
			beginDate = tvStartDate.getText().toString();
			beginTime = tvStartTime.getText().toString();
			endDate = tvEndDate.getText().toString();
			endTime = tvEndTime.getText().toString();
		}
		// Both times are converted to dash form before currentTimeCompare; a failing start shows
		// push_error7 and a failing end shows push_error8.
		if (!currentTimeCompare(setSaleTime(beginDate, beginTime).replace("/", "-"), 200)) {
			showToast(getResources().getString(R.string.push_error7));
		} else if (!currentTimeCompare(setSaleTime(endDate, endTime).replace("/", "-"), 100)) {
			showToast(getResources().getString(R.string.push_error8));
		} else {
			// timeCompare receives the slash form of both times; if it returns false the window is
			// rejected with push_error11.
			if (!timeCompare(setSaleTime(beginDate, beginTime), setSaleTime(endDate, endTime))) {
				showToast(getResources().getString(R.string.push_error11));
			} else {
				if (customMoneyView != null && customMoneyView.isShown()) {
					// Only the custom panel's text needs parsing. The symbol of the default
					// locale's currency, as rendered for Locale.CHINA, is removed, and an empty
					// result counts as 0.
					String symbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(Locale.CHINA);
					String amount = etMoney.getText().toString().replace(symbol, "");
					voucherMoney = amount.isEmpty() ? 0 : Integer.valueOf(amount);
				}
				if (voucherMoney == 0) {
					showToast(getString(R.string.input_correct_money));
				} else if (voucherNum.getText().toString().trim().equals("")
						|| voucherNum.getText().toString().trim().equals("0")) {
					showToast(getString(R.string.voucher_num_cantbe_null));
				} else if (Integer.valueOf(voucherNum.getText().toString().trim()) > 10000) {
					showToast(getString(R.string.beyond_voucher_max_nums));
				} else if (customGroup.currentSelected().getId() == R.id.tvMan
						&& minConsumption.getText().toString().equals("")) {
					showToast(getString(R.string.input_min_consumption));
				} else {
					// The progress dialog is dismissed in the success branch, the failure branch
					// and the network error callback.
					onShowProgressDlg();
					VolleySingleton.getInstance(VoucherEditActivity.this)
							.addToRequestQueue(new DaboAuthRequest(com.android.volley.Request.Method.POST,
									"https://voucher-api.example/api/ApiTransfer/DaboApi", "/vouchers/release",
									new com.android.volley.Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											QLog.i("voucher", response);
											// daboApiRequestResult decides whether the response
											// counts as success. On success the parsed preview URL
											// and voucher id go into myBundle for
											// VoucherPreviewActivity, and this activity is
											// registered with saveActivity.
											if (daboApiRequestResult(response)) {
												cancelProgressDlg();
												VoucherPreviewResult result = ((VoucherPreviewResult) ResultUtils
														.getResult(ServiceMap.VOUCHER_PREVIEW, response));
												QLog.i("preview_url", result.previewUrl);
												myBundle.putString("preview_url", result.previewUrl);
												myBundle.putInt("vid", result.vid);
												qStartActivity(VoucherPreviewActivity.class, myBundle);
												MainApp.getContext().saveActivity(VoucherEditActivity.this);
											} else {
												cancelProgressDlg();
											}
										}
									}, new com.android.volley.Response.ErrorListener() {

										@Override
										public void onErrorResponse(VolleyError error) {
											showToast(getResources().getString(R.string.net_network_error));
											cancelProgressDlg();
										}
									}) {

										// Volley calls this when it builds the POST body, so the
										// fields are read at send time rather than when the
										// request is created. Begin and end times are sent in dash
										// form.
										@Override
										protected Map<String, String> getParams() throws AuthFailureError {
											Map<String, String> params = new HashMap<String, String>();
											params.put("bid", String.valueOf(UCUtils.getInstance().getBusinessID()));
											params.put("Denomination", String.valueOf(voucherMoney));
											params.put("Num", voucherNum.getText().toString());
											params.put("PreLimit", perLimits.getText().toString());
											if (customGroup.currentSelected().getId() == R.id.tvMan)
												params.put("MinConsumption", minConsumption.getText().toString());
											params.put("BTime", setSaleTime(beginDate, beginTime).replace("/", "-"));
											params.put("ETime", setSaleTime(endDate, endTime).replace("/", "-"));
											params.put("title", UCUtils.getInstance().getBusinessName());
											return params;
										}

									}, TAG);
				}
			}
		}
	}
	
	// 显示选择弹窗
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showPopUpWindow(int resId, View parent, String direction) {
		// Builds one centred text item per entry of the string array. Each item is tagged with
		// resId and given its array index as id, so PushItemClickListener can tell which popup and
		// which entry was tapped.
		LinearLayout mlayout = (LinearLayout) LayoutInflater.from(VoucherEditActivity.this).inflate(R.layout.push_type,null);
		String[] pushType = getResources().getStringArray(resId);
		int sdk = Build.VERSION.SDK_INT;
		for (int i = 0; i < pushType.length; i++) {
			TextView tvItem = new TextView(VoucherEditActivity.this);
			tvItem.setTag(resId);
			tvItem.setId(i);
			tvItem.setText(pushType[i]);
			tvItem.setTextColor(Color.parseColor("#afaa9a"));
			tvItem.setTextSize(14);
			tvItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tvItem.setGravity(Gravity.CENTER);
			if (sdk < 16) {
				tvItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.cut_money_select_item_bg));
			} else {
				tvItem.setBackground(getResources().getDrawable(R.drawable.cut_money_select_item_bg));
			}
			tvItem.setOnClickListener(new PushItemClickListener());
			mlayout.addView(tvItem);
		}
		PopupWindow popupWindow = new PopupWindow(mlayout);
		popupWindow.setWidth(parent.getWidth());
		// measure(0, 0) asks for the natural unconstrained size, which gives the popup its height;
		// its width copies the anchor view's width.
		mlayout.measure(0, 0);
		popupWindow.setHeight(mlayout.getMeasuredHeight());
		popupWindow.setFocusable(true);
		// The non-null background lets the focusable popup be dismissed by touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		// "up" places the popup directly above the anchor using its screen position; "down" drops
		// it below. Any other direction string shows nothing.
		if (direction.equals("up")) {
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
		} else if (direction.equals("down")) {
			popupWindow.showAsDropDown(parent);
		}
		// Storing the popup on its layout lets an item's click handler reach it through getParent
		// and dismiss it.
		mlayout.setTag(popupWindow);
	}
	
	/**
	 * Two-option selection built on Boolean view tags, where true marks the selected view. The
	 * constructor marks the default as selected but does not change its drawable.
	 */
	private class CustomRadioGroup {
		private TextView currentCheckedView;
		public CustomRadioGroup(TextView defaultChecked) {
			currentCheckedView = defaultChecked;
			currentCheckedView.setTag(true);
		}
		public TextView currentSelected() {
			return currentCheckedView;
		}
		/**
		 * A view with no tag counts as unselected. Clicking the already selected view does
		 * nothing. Otherwise the new view gets the bg_disable drawable, the previous one gets
		 * bg_undisable, and the tags and pointer move over.
		 */
		private void check(TextView v) {
			if (v.getTag() == null) {
				v.setTag(false);
			}
			boolean state = (Boolean)v.getTag();
			if (!state) {
				v.setTag(true);
				v.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_disable), null, null, null);
				currentCheckedView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_undisable), null, null, null);
				currentCheckedView.setTag(false);				
				currentCheckedView = v;
			}
		}
	}
	
	/**
	 * Handles taps on popup items: it first dismisses the popup found through the parent's tag,
	 * then for the per-person limit popup copies the tapped text into perLimits. Only indices 0 to
	 * 4 are handled; any later item just closes the popup.
	 */
	class PushItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LinearLayout parent = (LinearLayout) v.getParent();
			((PopupWindow) parent.getTag()).dismiss();
			TextView tvItem = (TextView) v;
			if (v.getTag().equals(R.array.voucher_per_limits)) {
				switch (v.getId()) {
				case 0:
					perLimits.setText(tvItem.getText());
					break;
				case 1:
					perLimits.setText(tvItem.getText());
					break;
				case 2:
					perLimits.setText(tvItem.getText());
					break;
				case 3:
					perLimits.setText(tvItem.getText());
					break;
				case 4:
					perLimits.setText(tvItem.getText());
					break;
				default:
					break;
				}
			}
		}
	}

}
