/*
 * Collects the settings for a new voucher and posts them to a gateway to release it. initViews
 * fills the defaults: 5元 amount, today through thirty days later, per-person limit 1 and minimum
 * spend 50. It also routes the clickable views to onClick, which opens the amount popup, the date
 * pickers, the limit stepper, the spend-condition switch, speech input for the rules, and
 * submission. Dates are kept in startTime and endTime with slash separators and shown with dashes.
 * submitVoucher runs its checks in a fixed order and stops at the first failure with a toast. Only
 * after every check passes does it disable the next button and queue the release request.
 */
package com.nornelio.client.mobile.activity.ad.voucher;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.android.volley.Request;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.ad.favor.FavorablePushDefaultRuleActivity;
import com.nornelio.client.mobile.manager.AppActivityManager;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.DateFormatUtils;
import com.nornelio.client.mobile.utils.DialogUtils;
import com.nornelio.client.mobile.utils.DrawableUtils;
import com.nornelio.client.mobile.utils.NetworkUtils;
import com.nornelio.client.mobile.utils.SpeechUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.picker.DateTimePicker;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

public class VoucherEditActivity extends BaseActivity {

	@ViewInject(id = R.id.iv_left)
	private ImageView backButton;

	@ViewInject(id = R.id.tv_title)
	private TextView titleText;

	@ViewInject(id = R.id.rl_num)
	private RelativeLayout numLayout;

	@ViewInject(id = R.id.tv_num)
	private TextView numText;

	@ViewInject(id = R.id.rl_starttime)
	private RelativeLayout startTimeLayout;

	@ViewInject(id = R.id.tv_starttime)
	TextView startTimeText;

	String startTime;

	@ViewInject(id = R.id.rl_endtime)
	private RelativeLayout endTimeLayout;

	@ViewInject(id = R.id.tv_endtime)
	TextView endTimeText;

	String endTime;

	/**
	 * Whole-unit amount parsed from numText at submit time, and only after the three date checks
	 * have passed.
	 */
	int voucherAmount;

	@ViewInject(id = R.id.voucher_number)
	EditText voucherNumberEdit;

	@ViewInject(id = R.id.btn_addnum)
	private TextView addNumButton;

	@ViewInject(id = R.id.btn_subnum)
	private TextView subNumButton;

	@ViewInject(id = R.id.per_limits)
	EditText perLimitEdit;

	private int quantity = 1;

	@ViewInject(id = R.id.min_consumption)
	EditText minConsumptionEdit;

	@ViewInject(id = R.id.iv_condition)
	private ImageView conditionToggle;

	@ViewInject(id = R.id.rl_condition)
	private RelativeLayout conditionLayout;

	@ViewInject(id = R.id.iv_delcondition)
	private ImageView deleteConditionIcon;

	@ViewInject(id = R.id.et_rules)
	private EditText rulesEdit;

	@ViewInject(id = R.id.cb_defaultrule)
	private ImageView defaultRuleCheckbox;

	@ViewInject(id = R.id.txt_defaultrule)
	private TextView defaultRuleText;

	@ViewInject(id = R.id.iv_rules_speech)
	private ImageView rulesSpeechIcon;

	@ViewInject(id = R.id.btn_next)
	Button nextButton;

	/**
	 * Whether the minimum-spend condition is on; it starts off and flips on each tap of the
	 * switch. While on, an empty minimum-spend field makes submission fail.
	 */
	boolean conditionEnabled = false;

	/**
	 * Tracks the default-rule checkbox; each click flips it and setDefaultRuleChecked mirrors it
	 * into the radio image.
	 */
	private boolean defaultRuleEnabled = true;

	/**
	 * Appended to the chosen dates by submitVoucher, so a voucher spans whole days, from just
	 * after midnight on the start date to the last second of the end date.
	 */
	String dayStartTime = "00:00:01";
	String dayEndTime = "23:59:59";

	boolean submitting = false;

	private void initViews() {

		// The checkbox and its label stay hidden but keep their space, and they still get click
		// listeners below.
		defaultRuleCheckbox.setVisibility(View.INVISIBLE);
		defaultRuleText.setVisibility(View.INVISIBLE);

		titleText.setText(getString(R.string.vouchers));
		// 默认5元
		numText.setText("5元");

		// Starts hidden to match the condition switch, which starts off.
		conditionLayout.setVisibility(View.GONE);

		// Stored with slash separators for submission; the text views get the same dates with
		// dashes instead.
		startTime = NetworkUtils.getCurrentDate();
		// Thirty days ahead; dots in the formatted date become slashes, so both stored dates use
		// one separator.
		endTime = DateFormatUtils.getDateAfterDays(30, new SimpleDateFormat[0]).replace(".", "/");
		startTimeText.setText(startTime.replace("/", "-"));
		endTimeText.setText(endTime.replace("/", "-"));

		perLimitEdit.setText("1");

		// The layout is already GONE here, so this call only sets the switch image.
		setConditionEnabled(false);
		setDefaultRuleChecked(true);

		backButton.setOnClickListener(this);
		numLayout.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		addNumButton.setOnClickListener(this);
		subNumButton.setOnClickListener(this);
		conditionToggle.setOnClickListener(this);
		conditionLayout.setOnClickListener(this);
		defaultRuleCheckbox.setOnClickListener(this);
		defaultRuleText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		deleteConditionIcon.setOnClickListener(this);
		rulesSpeechIcon.setOnClickListener(this);

		// 限定输入范围 1~9999
		NetworkUtils.setInputRange(voucherNumberEdit, 1, 9999);
		NetworkUtils.setInputRange(perLimitEdit, 1, 9999);

		// Default minimum spend; updateConditionLayout restores this same value whenever the
		// condition is switched back on.
		minConsumptionEdit.setText("50");
		minConsumptionEdit
				.addTextChangedListener(new MinConsumptionWatcher(this));

	}

	/**
	 * Builds a popup listing the string array's entries, one centered TextView each, with the
	 * entry's index as its id and the array id as its tag. Each entry gets a
	 * NumOptionClickListener that is handed the target view. The window is as wide as the anchor
	 * and as tall as the list measured without size limits. "up" places the popup's bottom edge on
	 * the anchor's top, "down" drops it below the anchor, and any other type builds the window
	 * without showing it.
	 */
	@SuppressLint("NewApi")
	private void showPopupMenu(int arrayResId, View anchorView, String type,
			TextView num_consumption_edit) {
		PopupWindow window = null;
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(getResources().getLayout(R.layout.push_type), null);

		String[] typeNames = getResources().getStringArray(arrayResId);
		if (typeNames != null) {
			int count = typeNames.length;
			int osVersion = Build.VERSION.SDK_INT;
			for (int i = 0; i < count; i++) {
				TextView text = new TextView(this);
				text.setTag(arrayResId);
				text.setId(i);
				text.setText(typeNames[i]);
				text.setTextColor(Color.parseColor("#afaa9a"));
				text.setTextSize(14);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				text.setLayoutParams(layoutParams);
				text.setGravity(Gravity.CENTER);

				// setBackground exists only from Jelly Bean on, so older versions fall back to the
				// deprecated setBackgroundDrawable.
				if (osVersion < Build.VERSION_CODES.JELLY_BEAN) {
					text.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.cut_money_select_item_bg));
				} else {
					text.setBackground(getResources().getDrawable(
							R.drawable.cut_money_select_item_bg));
				}

				text.setOnClickListener(new NumOptionClickListener(this,
						num_consumption_edit));
				layout.addView(text);
			}

			window = new PopupWindow(layout);
			window.setWidth(anchorView.getWidth());
			layout.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			window.setHeight(layout.getMeasuredHeight());
			window.setFocusable(true);
			window.setBackgroundDrawable(new BitmapDrawable(null, ""));

			if (type.equals("up")) {
				// Example: an anchor whose top is at screen y=800 and a popup 300 high gives
				// y=500, so the popup sits directly above the anchor.
				int[] location = new int[2];
				anchorView.getLocationOnScreen(location);
				window.showAtLocation(anchorView, Gravity.NO_GRAVITY,
						location[0], location[1] - window.getHeight());
			} else if (type.equals("down")) {
				window.showAsDropDown(anchorView);
			}

			// Keeps the window reachable through the layout's tag.
			layout.setTag(window);
		}

	}

	/**
	 * Only swaps the radio image; the flag itself lives in defaultRuleEnabled.
	 */
	private void setDefaultRuleChecked(boolean activated) {
		if (activated) {
			defaultRuleCheckbox.setImageResource(R.drawable.btn_radiobtn_on);
		} else {
			defaultRuleCheckbox.setImageResource(R.drawable.btn_radiobtn_off);
		}

	}

	private void submitVoucher() {
		// endtime holds the combined start date-time and enddate the combined end date-time.
		// StartTime and EndTime are the same values with dashes, used for the two single-time
		// checks.
		String endtime = combineDateTime(startTime, dayStartTime);
		String enddate = combineDateTime(endTime, dayEndTime);
		String StartTime = endtime.replace("/", "-");
		String EndTime = enddate.replace("/", "-");

		if (!checkTime(StartTime, 200)) {
			showToast(getResources().getString(R.string.push_error7));
		} else if (!checkTime(EndTime, 100)) {
			showToast(getResources().getString(R.string.push_error8));
		} else if (!isStartBeforeEnd(combineDateTime(startTime, dayStartTime),
				combineDateTime(endTime, dayEndTime))) {
			showToast(getResources().getString(R.string.push_error11));
		} else {
			String money = numText.getText().toString();
			// Strips the 元 suffix, so "5元" becomes 5.
			voucherAmount = Integer.parseInt(money.replace("元", ""));

			if (voucherAmount == 0) {
				showToast(getString(R.string.input_correct_money));
				return;
			}

			// The issue count must be neither empty nor exactly "0"; counts above 10000 are
			// refused by the next branch.
			if (voucherNumberEdit.getText().toString().trim().equals("")
					|| voucherNumberEdit.getText().toString().trim().equals("0")) {
				showToast(getString(R.string.voucher_num_cantbe_null));
				// 验证最大值
			} else if (Integer.valueOf(voucherNumberEdit.getText().toString()
					.trim()) > 10000) {
				showToast(getString(R.string.beyond_voucher_max_nums));
			}
			// 验证消耗限制
			else if (conditionEnabled
					&& minConsumptionEdit.getText().toString().equals("")) {
				showToast(getString(R.string.input_min_consumption));
			} else {

				// The per-person limit must be at least 1 and no larger than the issue count. For
				// example, a limit of 3 with 2 issued stops here with a toast.
				String personLimit = perLimitEdit.getText().toString();
				if (personLimit != null && !TextUtils.isEmpty(personLimit)
						&& Integer.parseInt(personLimit) >= 1) {
					if (Integer.parseInt(personLimit) > Integer
							.parseInt(voucherNumberEdit.getText().toString())) {
						showToast("发行量不能少于每人限领次数");
						return;
					}
				} else {
					showToast("请设置每人限领次数");
					return;
				}

				String usageRules = rulesEdit.getText().toString().trim();

				// Making the button unclickable before queueing stops a second tap from sending
				// another release while the progress dialog is shown.
				nextButton.setClickable(false);
				DialogUtils.showProgressDialog(this, 0, "正在发送中，请稍等！", true);

				// The request carries the trimmed rules text, and its outcome goes to the two
				// listener objects. requestTag groups it in Volley's queue.
				VolleySingleton.getInstance(this).addToRequestQueue(
						new VoucherReleaseRequest(
								this,
								Request.Method.POST,
								"http://gateway.example/api/ApiTransfer/Api",
								"/vouchers/release",
								new ReleaseSuccessListener(this),
								new ReleaseErrorListener(this), usageRules),
						requestTag);

			}

		}
	}

	/**
	 * Sets the switch image, then shows or hides the minimum-spend layout to match.
	 */
	private void setConditionEnabled(boolean enabled) {
		if (enabled) {
			conditionToggle.setImageDrawable(DrawableUtils
					.getDrawable(R.drawable.btn_switch_on));
		} else {
			conditionToggle.setImageDrawable(DrawableUtils
					.getDrawable(R.drawable.btn_switch_off));
		}

		updateConditionLayout(enabled);
	}

	/**
	 * Acts only when visibility changes. Showing a hidden layout first resets the minimum spend to
	 * 50, so text typed before the switch was turned off is lost. Hiding uses GONE so the layout
	 * frees its space, and a request that matches the current state does nothing.
	 */
	private void updateConditionLayout(boolean showLayout) {

		if (conditionLayout.getVisibility() == View.GONE || conditionLayout.getVisibility() == View.INVISIBLE) {
			if (showLayout) {
				minConsumptionEdit.setText("50");
				conditionLayout.setVisibility(View.VISIBLE);
			}

		} else {
			if (!showLayout) {
				conditionLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * INVISIBLE rather than GONE keeps the icon's space when it hides.
	 */
	private void setDeleteIconVisible(boolean untyped) {
		if (untyped) {
			deleteConditionIcon.setVisibility(View.VISIBLE);
		} else {
			deleteConditionIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Steps the per-person limit within 1 to 10000. Empty text counts as 1 and is written back
	 * first, so a tap normalizes the field even when the step is refused. For example, at 1
	 * subtract leaves 1, at 10000 add leaves 10000, and an empty field plus add gives 2.
	 */
	private void adjustNum(boolean add) {

		String wantedNum = perLimitEdit.getText().toString().trim();
		int num = 1;
		if (wantedNum != null && !wantedNum.equals("")) {
			num = Integer.parseInt(wantedNum);
		}
		perLimitEdit.setText(String.valueOf(num));
		
		if (add) {
			// 上限为10000
			if (num + 1 >= 10001) {
				return;
			}
			num++;
		} else {
			if (num - 1 <= 0) {
				return;
			}
			num--;
		}

		perLimitEdit.setText(String.valueOf(num));
	}

	/**
	 * Dispatches by view id after the base class's own handling; ids not listed here do nothing.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_next:
			submitVoucher();
			break;

		case R.id.iv_left:
			finish();
			break;

		case R.id.iv_rules_speech:
			SpeechUtils.getInstance(this).startListening(rulesEdit);
			break;
		
		case R.id.cb_defaultrule:
			defaultRuleEnabled = !defaultRuleEnabled;
			setDefaultRuleChecked(defaultRuleEnabled);
			break;
		case R.id.txt_defaultrule:
			openActivity(FavorablePushDefaultRuleActivity.class);
			break;
		case R.id.rl_num:

			MobclickAgent.onEvent(getContext(), "1210");

			// numText is passed as the view that each option's click listener receives.
			showPopupMenu(R.array.voucher_num, numLayout, "down", numText);
			break;

		case R.id.rl_starttime:
			DateTimePicker.show(getContext(), startTime, null,
					new StartTimeSelectListener(this));
			break;

		case R.id.rl_endtime:
			DateTimePicker.show(getContext(), startTime, null,
					new EndTimeSelectListener(this));
			break;

		case R.id.btn_addnum:
			adjustNum(true);
			break;

		case R.id.btn_subnum:
			adjustNum(false);
			break;

		case R.id.iv_condition:

			MobclickAgent.onEvent(getContext(), "1220");

			// The flag is flipped first so setConditionEnabled receives the new state.
			conditionEnabled = !conditionEnabled;
			setConditionEnabled(conditionEnabled);
			break;

		// Tapping anywhere on the condition row makes the minimum-spend field focusable and
		// focuses it.
		case R.id.rl_condition:
			minConsumptionEdit.setFocusable(true);
			minConsumptionEdit.setFocusableInTouchMode(true);
			minConsumptionEdit.requestFocus();
			break;

		case R.id.iv_delcondition:
			// Clearing the field leaves the condition on, so submission then fails until a value
			// is entered.
			minConsumptionEdit.setText("");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_voucher_edit);

		// Runs after setContentView, so the views it touches come from the new_voucher_edit
		// layout.
		initViews();
	}

	/**
	 * Back removes the activity from AppActivityManager before finishing and consumes the key;
	 * every other key goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppActivityManager.getInstance().removeActivity(this);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
