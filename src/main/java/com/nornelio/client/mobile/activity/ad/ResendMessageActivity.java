/*
 * Screen for sending an earlier message again: it loads the stored message by id, fills in its
 * title, subtitle, push range, offer range and location, and lets the user change the ranges and
 * location before posting it once more. The detail request starts from onCreate, and the
 * remaining-quota request starts on the first window focus. The private date and time strings are
 * shared state: InitData, CheckChangedListener and the custom date fields write them, and sendData
 * reads them. Each time area is a FrameLayout whose content onClick swaps between a quick-preset
 * panel and a custom date/time panel. sendData checks the count against the quota and checks the
 * times, then posts pushInfo as JSON.
 */
package com.nornelio.client.mobile.activity.ad;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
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
 * 历史消息  再次发送
 */
public class ResendMessageActivity extends BaseActivity{
	/*获取附近位置*/
	private final static int CHOOSEADDRESS = 100;
	/* 公共的标题头部分 */
	@From(R.id.iv_left)
	private ImageView ivLeft;
	@From(R.id.title)
	private TextView title;
	@From(R.id.tv_right)
	private TextView tvRight;
	/*textview*/
	@From(R.id.tv_title)
	private TextView tvTitle;
	@From(R.id.tv_subtitle)
	private TextView tvSubTitle;
	@From(R.id.tv_range)
	private TextView tvRange;
	@From(R.id.tv_select_range)
	private TextView tvSelectRange;
	/**
	 * Holds the remaining quota as text, set by GetMessagePushCount; sendData parses it back, so
	 * while it is empty sending is blocked with a network error.
	 */
	@From(R.id.tv_push_count)
	private TextView tvPushCount;
	
	/*发送数量EditView*/
	@From(R.id.et_count)
	private EditText etSendCount;
	/**位置*/
	@From(R.id.view_select)
	private View viewSelect;
	
	/**
	 * Quick-preset panel for the push range; onClick puts it back into pushTimeContainer when the
	 * user leaves the custom panel.
	 */
	@From(R.id.layout_push_time)
	private LinearLayout layoutPushTime;
	@From(R.id.time_container_push)
	private FrameLayout pushTimeContainer;
	
	@From(R.id.layout_action_time)
	private LinearLayout layoutActionTime;
	@From(R.id.time_container_action)
	private FrameLayout actionTimeContainer;
	/*消息ID*/
	private long mId;
	/*push type*/
	private int editType;
	/******************************************组件********************************************/
	private TextView pushTime;
	/**
	 * Label inside each container showing the current range as two dates joined by "--"; InitData
	 * and CheckChangedListener update it.
	 */
	private TextView actionTime;
	/**
	 * Both groups get their own CheckChangedListener instance, and the listener tells them apart
	 * by comparing the group with these fields.
	 */
	private RadioGroup pushTimeGroup;
	private RadioGroup actionTimeGroup;
	/**
	 * Both views share the id diy_push_time, so their tags ("push" or "action") are what route the
	 * click in onClick.
	 */
	private TextView diyPushTime;
	private TextView diyActionTime;
	private TextView choosePushTime;
	private TextView chooseActionTime;
	/**
	 * Custom-range panels are inflated on the first click of the custom entry and reused
	 * afterwards; sendData reads the custom fields only when a panel exists and is shown.
	 */
	private LinearLayout layoutDiyPushTime;
	private LinearLayout layoutDiyActionTime;
	/**
	 * Date fields display dates with slashes; time fields hold the time part of the timestamp.
	 */
	private TextView tvPushStartDate;
	private TextView tvPushStartTime;
	private TextView tvPushEndDate;
	private TextView tvPushEndTime;
	private TextView tvActionStartDate;
	private TextView tvActionStartTime;
	private TextView tvActionEndDate;
	private TextView tvActionEndTime;

	/**
	 * Request body built up in stages: InitData copies the stored message, onActivityResult
	 * replaces the location, and sendData sets the count, times and resend flag.
	 */
	private DaboMessageInfo pushInfo = new DaboMessageInfo();
	
	/**
	 * Makes the quota request run only on the first focus gain, not on every later focus change.
	 */
	private boolean isFirst = true;
	
	private ExitCompileDialog dialog;
	/**宝贝推送时间*/
	private String pushBeginDate;
	/**
	 * Push range split into date and time parts; they stay null until InitData or a preset choice
	 * fills them, and the custom push panel refuses to open while either date is null.
	 */
	private String pushBeginTime;
	private String pushEndDate;
	private String pushEndTime;
	/**宝贝优惠时间*/
	private String actionBeginDate;
	/**
	 * Offer range, kept the same way as the push range and filled by the same three paths.
	 */
	private String actionBeginTime;
	private String actionEndDate;
	private String actionEndTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_resend_message);
		initView();
	}
	
	/**
	 * Resolves views inside both time containers, which hold the same layout, so each lookup is
	 * scoped to its container to get separate views.
	 */
	private void initView() {
		dialog = new ExitCompileDialog(this, R.style.ShowDialog);
		title.setText(getResources().getString(R.string.favorable_resend));
		tvRight.setText(getResources().getString(R.string.favorable_btn_resend));
		ivLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		viewSelect.setOnClickListener(this);
		pushTime = (TextView) pushTimeContainer.findViewById(R.id.time_label);
		actionTime = (TextView) actionTimeContainer.findViewById(R.id.time_label);
		pushTimeGroup = (RadioGroup) pushTimeContainer.findViewById(R.id.time_group);
		pushTimeGroup.setOnCheckedChangeListener(new CheckChangedListener());
		actionTimeGroup = (RadioGroup) actionTimeContainer.findViewById(R.id.time_group);
		actionTimeGroup.setOnCheckedChangeListener(new CheckChangedListener());
		diyPushTime = (TextView) pushTimeContainer.findViewById(R.id.diy_push_time);
		// Tag read by onClick to choose the push branch over the action branch.
		diyPushTime.setTag("push");
		diyActionTime = (TextView) actionTimeContainer.findViewById(R.id.diy_push_time);
		diyActionTime.setTag("action");
		diyActionTime.setText(getResources().getString(R.string.diy_action_time));
		diyPushTime.setOnClickListener(this);
		diyActionTime.setOnClickListener(this);
		
		// The detail is fetched only for a positive id with type 1; otherwise a toast shows and
		// nothing is loaded, leaving the range strings null.
		mId = myBundle.getLong("id",0);
		editType = myBundle.getInt("type",0);
		if(mId > 0 && editType == 1){
			getMsgDetail();
		}else{
			showToast("数据异常");
			QLog.d("ResendMessageActivity", "数据异常");
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Shows a progress dialog while the quota request runs; both of that request's listeners
		// dismiss it.
		if(isFirst){
			onShowProgressDlg();
			setCancelable();
			GetMessagePushCount();
			isFirst = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.view_select:
			// The chosen address comes back through onActivityResult under CHOOSEADDRESS.
			qStartActivityForResult(PushAddressChooseActivity.class, null, CHOOSEADDRESS);
			break;
		case R.id.iv_left://返回
			exit();
			break;
		case R.id.tv_right://发送
			sendData();
			break;
		// Date and time fields of both panels share ids, so the tag picks which field, together
		// with its current text, goes to the picker.
		case R.id.tv_inputstart:
			if(v.getTag().equals("push")){
				showDialog(tvPushStartDate,tvPushStartDate.getText().toString());
			}else if(v.getTag().equals("action")){
				showDialog(tvActionStartDate,tvActionStartDate.getText().toString());
			}
			break;
		case R.id.tv_start_time:
			if(v.getTag().equals("push")){
				showTimeDialog(tvPushStartTime, tvPushStartTime.getText().toString());
			}else if(v.getTag().equals("action")){
				showTimeDialog(tvActionStartTime, tvActionStartTime.getText().toString());
			}
			
			break;
		case R.id.tv_inputend:
			if(v.getTag().equals("push")){
				showDialog(tvPushEndDate, tvPushEndDate.getText().toString());
			}else if(v.getTag().equals("action")){
				showDialog(tvActionEndDate, tvActionEndDate.getText().toString());
			}
			break;
		case R.id.tv_end_time:
			if(v.getTag().equals("push")){
				showTimeDialog(tvPushEndTime, tvPushEndTime.getText().toString());
			}else if(v.getTag().equals("action")){
				showTimeDialog(tvActionEndTime, tvActionEndTime.getText().toString());
			}
			break;
		// Returns to the quick-preset panel. Checking radioButton_one runs CheckChangedListener if
		// that button was not already checked, which resets the range to three days from now.
		case R.id.choose_push_time:
			if(v.getTag().equals("push")){
				// 快捷推送、优惠时间
				if (layoutPushTime == null) {
					LayoutInflater inflater = LayoutInflater.from(this);
					layoutPushTime = (LinearLayout) inflater.inflate(R.layout.push_time, null);
					diyPushTime = (TextView) layoutPushTime.findViewById(R.id.diy_push_time);
					diyPushTime.setOnClickListener(this);
				}
				pushTimeGroup.check(R.id.radioButton_one);
				pushTimeContainer.removeAllViews();
				pushTimeContainer.addView(layoutPushTime);
			}else if(v.getTag().equals("action")){
				// 快捷推送、优惠时间
				if (layoutActionTime == null) {
					LayoutInflater inflater = LayoutInflater.from(this);
					layoutActionTime = (LinearLayout) inflater.inflate(R.layout.push_time, null);
					diyActionTime = (TextView) layoutActionTime.findViewById(R.id.diy_push_time);
					diyActionTime.setOnClickListener(this);
				}
				actionTimeGroup.check(R.id.radioButton_one);
				actionTimeContainer.removeAllViews();
				actionTimeContainer.addView(layoutActionTime);
			}
			break;
		// Opens the custom panel. On first use it inflates it and tags every field so later clicks
		// route correctly.
		case R.id.diy_push_time:
			if(v.getTag().equals("push")){
				// 自定义推送、优惠时间
				if (layoutDiyPushTime == null) {
					LayoutInflater inflater = LayoutInflater.from(this);
					layoutDiyPushTime = (LinearLayout) inflater.inflate(R.layout.diy_push_time, null);
					choosePushTime = (TextView) layoutDiyPushTime.findViewById(R.id.choose_push_time);
					choosePushTime.setOnClickListener(this);
					choosePushTime.setTag("push");
					tvPushStartDate = (TextView) layoutDiyPushTime.findViewById(R.id.tv_inputstart);
					tvPushStartTime = (TextView) layoutDiyPushTime.findViewById(R.id.tv_start_time);
					tvPushEndDate = (TextView) layoutDiyPushTime.findViewById(R.id.tv_inputend);
					tvPushEndTime = (TextView) layoutDiyPushTime.findViewById(R.id.tv_end_time);
					tvPushStartDate.setOnClickListener(this);
					tvPushStartTime.setOnClickListener(this);
					tvPushEndDate.setOnClickListener(this);
					tvPushEndTime.setOnClickListener(this);
					tvPushStartDate.setTag("push");
					tvPushStartTime.setTag("push");
					tvPushEndDate.setTag("push");
					tvPushEndTime.setTag("push");
				}
				// Null dates mean neither the detail nor a preset has set the range yet, so the
				// panel is not shown.
				if (pushBeginDate == null || pushEndDate == null) {
					showToast(getString(R.string.net_network_error));
					break;
				}
				// Server dates use dashes; the custom fields show slashes, and sendData converts
				// them back.
				tvPushStartDate.setText(pushBeginDate.replace("-", "/"));
				tvPushStartTime.setText(pushBeginTime);
				tvPushEndDate.setText(pushEndDate.replace("-", "/"));
				tvPushEndTime.setText(pushEndTime);
				pushTimeContainer.removeAllViews();
				pushTimeContainer.addView(layoutDiyPushTime);
			}else if(v.getTag().equals("action")){
				// 自定义推送、优惠时间
				if (layoutDiyActionTime == null) {
					LayoutInflater inflater = LayoutInflater.from(this);
					layoutDiyActionTime = (LinearLayout) inflater.inflate(R.layout.diy_push_time, null);
					chooseActionTime = (TextView) layoutDiyActionTime.findViewById(R.id.choose_push_time);
					chooseActionTime.setOnClickListener(this);
					chooseActionTime.setTag("action");
					tvActionStartDate = (TextView) layoutDiyActionTime.findViewById(R.id.tv_inputstart);
					tvActionStartTime = (TextView) layoutDiyActionTime.findViewById(R.id.tv_start_time);
					tvActionEndDate = (TextView) layoutDiyActionTime.findViewById(R.id.tv_inputend);
					tvActionEndTime = (TextView) layoutDiyActionTime.findViewById(R.id.tv_end_time);
					// The action panel reuses the push layout, so its start and end captions are
					// replaced with offer wording.
					TextView actionStart = (TextView) layoutDiyActionTime.findViewById(R.id.action_start);
					actionStart.setText(getString(R.string.action_start_time));
					TextView actionEnd = (TextView) layoutDiyActionTime.findViewById(R.id.action_end);
					actionEnd.setText(getString(R.string.action_end_time));
					tvActionStartDate.setOnClickListener(this);
					tvActionStartTime.setOnClickListener(this);
					tvActionEndDate.setOnClickListener(this);
					tvActionEndTime.setOnClickListener(this);
					tvActionStartDate.setTag("action");
					tvActionStartTime.setTag("action");
					tvActionEndDate.setTag("action");
					tvActionEndTime.setTag("action");
				}
				if (actionBeginDate == null || actionEndDate == null) {
					showToast(getString(R.string.net_network_error));
					break;
				}
				tvActionStartDate.setText(actionBeginDate.replace("-", "/"));
				tvActionStartTime.setText(actionBeginTime);
				tvActionEndDate.setText(actionEndDate.replace("-", "/"));
				tvActionEndTime.setText(actionEndTime);
				actionTimeContainer.removeAllViews();
				actionTimeContainer.addView(layoutDiyActionTime);
			}
			break;
		}
	}
	
	/**获取消息详情 */
	private void getMsgDetail() {
		// Posts the message id as form parameter m_id; InitData runs only when the status check
		// passes and data is present.
		DaboAuthRequest request = new DaboAuthRequest(Request.Method.POST,
				"http://api.example/api/ApiTransfer/DaboApi", "/3/subagent/history_detail", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						BaseResult<DaboMessageGetInfo> result = ResultUtils.getResult(response, DaboMessageGetInfo.class);
						if(daboApiRequestResult(result.bstatus)){
							if(result.data !=null){
								InitData(result.data);
							}
						}else{
							showToast(getString(R.string.net_network_error));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(getString(R.string.net_network_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("m_id", String.valueOf(mId));
				return map;
			}
		};
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request,TAG);
	}
	
	/**
	 * 初始化数据
	 */
	private void InitData(DaboMessageGetInfo msgInfo) {
		pushInfo.detail = msgInfo.detail;
		pushInfo.cover = msgInfo.cover;
		pushInfo.mid = msgInfo.mid;
		pushInfo.pics = msgInfo.pics;
		pushInfo.subtitle = msgInfo.subtitle;
		pushInfo.template = StringUtils.isEmpty(msgInfo.detail.template)? "0":msgInfo.detail.template;
		pushInfo.title = msgInfo.title;
		pushInfo.loc_latitude = msgInfo.loc_latitude;
		pushInfo.loc_longitude = msgInfo.loc_longitude;
		pushInfo.rank = msgInfo.rank;
		pushInfo.time_begin = msgInfo.time_begin;
		pushInfo.time_end = msgInfo.time_end;
		
		// Assumes timestamps with the date in characters 0–9, a separator at 10 and the time from
		// 11 on; a shorter string throws here.
		pushBeginDate = msgInfo.time_begin.substring(0, 10);
		pushBeginTime = msgInfo.time_begin.substring(11);
		pushEndDate = msgInfo.time_end.substring(0, 10);
		pushEndTime = msgInfo.time_end.substring(11);
		// The label shows dates with dots instead of dashes.
		pushTime.setText(pushBeginDate.replace("-", ".") + "--" + pushEndDate.replace("-", "."));
		
		actionBeginDate = msgInfo.detail.ShoppingDateBegin.substring(0,10);
		actionBeginTime = msgInfo.detail.ShoppingDateBegin.substring(11);
		actionEndDate = msgInfo.detail.ShoppingDateEnd.substring(0,10);
		actionEndTime = msgInfo.detail.ShoppingDateEnd.substring(11);
		actionTime.setText(actionBeginDate.replace("-", ".") + "--" + actionEndDate.replace("-", "."));
		
		tvTitle.setText(msgInfo.title);
		tvSubTitle.setText(msgInfo.subtitle);
		
		// Range and location text change only when the stored location name is non-empty.
		if(!TextUtils.isEmpty(msgInfo.detail.LocationName)){
			tvRange.setText(getResources().getString(R.string.scope) +  msgInfo.rank + getResources().getString(R.string.kilometre));
			tvSelectRange.setText(msgInfo.detail.LocationName);
		}
	}
	
	/**
	 * 发送
	 */
	private void sendData() {
		// Validation order: a blank count stops first, before pushInfo is touched.
		if(TextUtils.isEmpty(etSendCount.getText().toString().trim())){
			showToast(getResources().getString(R.string.push_error1));
			return;
		}
		if (pushInfo == null) {
			showToast(getResources().getString(R.string.push_nodata));
			finish();
			return;
		}
		
		// Parses the untrimmed text, while the blank check above trimmed it.
		pushInfo.send_counts = Integer.valueOf(etSendCount.getText().toString());
		// Custom values override the stored or preset strings only while the custom panel is
		// visible on screen.
		if (layoutDiyPushTime != null && layoutDiyPushTime.isShown()) {
			pushBeginDate = tvPushStartDate.getText().toString();
			pushBeginTime = tvPushStartTime.getText().toString();
			pushEndDate = tvPushEndDate.getText().toString();
			pushEndTime = tvPushEndTime.getText().toString();
		}
		
		// Any slashes from custom or preset dates become dashes, matching the dash form used by
		// the detail response.
		pushInfo.time_begin = setSaleTime(pushBeginDate, pushBeginTime).replace("/", "-");
		pushInfo.time_end = setSaleTime(pushEndDate, pushEndTime).replace("/", "-");
		pushInfo.resend = true;
		
		//检查数据
		if (pushInfo.send_counts < 1) {
			showToast(getResources().getString(R.string.push_error1_max));
			return;
		} else if (TextUtils.isEmpty(tvPushCount.getText().toString())) {
			showToast(getResources().getString(R.string.net_network_error));
			return;
		} else if (Integer.valueOf(tvPushCount.getText().toString()) < pushInfo.send_counts) {
			showToast(getResources().getString(R.string.integral_enouth));
			return;
		} else if (!currentTimeCompare(pushInfo.time_begin, 200)) {
			showToast(getResources().getString(R.string.push_error7));
			return;
		} else if (!currentTimeCompare(pushInfo.time_end, 100)) {
			showToast(getResources().getString(R.string.push_error8));
			return;
		}
		
		// Offer times are only collected after every push check has passed.
		if (layoutDiyActionTime != null && layoutDiyActionTime.isShown()) {
			actionBeginDate = tvActionStartDate.getText().toString();
			actionBeginTime = tvActionStartTime.getText().toString();
			actionEndDate = tvActionEndDate.getText().toString();
			actionEndTime = tvActionEndTime.getText().toString();
		}
		QLog.i("Start_end_time","start"+actionBeginDate+":"+actionBeginTime+"end:"+actionEndDate+":"+actionEndTime);
		
		pushInfo.detail.ShoppingDateBegin = setSaleTime(actionBeginDate, actionBeginTime).replace("/", "-");
		pushInfo.detail.ShoppingDateEnd = setSaleTime(actionEndDate, actionEndTime).replace("/", "-");		
		if (!currentTimeCompare(pushInfo.detail.ShoppingDateBegin, 200)) {
			showToast("开始时间不能在今天之前哦");
			return;
		}
		if (!currentTimeCompare(pushInfo.detail.ShoppingDateEnd, 100)) {
			showToast("结束时间不能在当前时间之前哦");
			return;
		}
		QLog.i("pushInfo:Detail","detail:"+pushInfo.detail.ShoppingDateBegin+":"+pushInfo.detail.ShoppingDateEnd);
		
		// Rejects the send when timeCompare fails for the push start against the offer end.
		if (!timeCompare(pushInfo.time_begin, pushInfo.detail.ShoppingDateEnd)) {
			showToast("活动时间早于推送开始时间");
			return;
		}
		
		onShowProgressDlg();
		setCancelable();
		QLog.i("pushInfo",pushInfo.toString());
		DaboAuthRequest request = new DaboAuthRequest(Request.Method.POST,
				"http://api.example/api/ApiTransfer/DaboApi", "/4/subagent/send", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// On success it opens the history screen, finishes this screen and also
						// calls finishActivity on the app context.
						if (daboApiRequestResult(response)) {
							cancelProgressDlg();
							showToast("发送成功");
							qStartActivity(HistoryMessageActivity.class);
							finish();
							MainApp.getContext().finishActivity();
						} else {
							showToast(getString(R.string.net_network_error));
							cancelProgressDlg();
							return;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(getString(R.string.net_network_error));
						cancelProgressDlg();
						// Makes the send button clickable again after a network failure.
						tvRight.setClickable(true);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Adds the send count to the inherited param map and returns that map as the
				// headers.
				super.getHeaders();
				param.put("send_counts", String.valueOf(pushInfo.send_counts));
				return param;
			}
			@Override
			public byte[] getBody() throws AuthFailureError {
				// Body is pushInfo serialized to JSON; getBytes uses the platform charset, which
				// on Android is UTF-8, matching the content type.
				return JSON.toJSONString(pushInfo).getBytes();
			}
			@Override
			public String getBodyContentType() {
				return "application/json; charset=UTF-8";
			}
		};
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request,TAG);
	}
	
	/**
	 * Asks for confirmation only when the count field holds non-blank text; otherwise it closes at
	 * once.
	 */
	private void exit(){
		boolean pushTip = false;
		
		if(!TextUtils.isEmpty(etSendCount.getText().toString().trim())){
			pushTip = true;
		}
		
		if(pushTip){
			showDialog();
		}else{
			finish();
		}
	}
	
	/**
	 * Listeners are set again on every show, replacing the previous ones; only the confirm button
	 * closes the screen.
	 */
	protected void showDialog(){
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
				finish();
			}
		});
	}
	
	/**剩余可推送条数*/
	private void GetMessagePushCount() {
		String url = "http://api.example/api/IntegralInfo/GetCanSendAd";
		QLog.d("text", url);
		AuthRequest request = new AuthRequest(Request.Method.GET, url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						QLog.d("text", "剩余条数" + response);
						cancelProgressDlg();
						if (apiRequestResult(response)) {
							GetMessagePushCountResult result = (GetMessagePushCountResult) ResultUtils.getResult(ServiceMap.MESSAGEPUSHCOUNT,response);
							// A negative value leaves the quota text empty, which later blocks
							// sendData.
							if(result.data >= 0){
								tvPushCount.setText(""+result.data);
							}
							QLog.d("text", "剩余条数" + result.data);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(getString(R.string.net_network_error));
						cancelProgressDlg();
					}
				});
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request,TAG);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHOOSEADDRESS:
			if(resultCode == RESULT_OK){
				// Copies the chosen location into pushInfo and its detail so both parts of the
				// request body agree.
				Serializable str = (Address) data.getExtras().getSerializable("address");
				if(str instanceof Address){
					Address address = (Address)str;
					pushInfo.loc_latitude = address.Latitude;
					pushInfo.loc_longitude = address.Longitude;
					pushInfo.rank = address.PushRange;
					pushInfo.LocationID = address.LocationID + "";
					pushInfo.LocationName = address.Address;
					pushInfo.detail.LocationID = pushInfo.LocationID;
					pushInfo.detail.LocationName = pushInfo.LocationName;
					// The visible range and name change only for a non-empty address; pushInfo is
					// updated either way.
					if(!TextUtils.isEmpty(address.Address)){
						tvRange.setText(getResources().getString(R.string.scope) + address.PushRange+ getResources().getString(R.string.kilometre));
						tvSelectRange.setText(address.Address);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles preset choices for both groups: the start becomes today at the current time of day,
	 * and the end keeps the same time of day.
	 */
	private class CheckChangedListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group.equals(pushTimeGroup)) {
				pushBeginDate = Globals.getCurrentDate();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
				// Takes the time part starting at index 11 of a "yyyy-MM-dd HH:mm:ss" timestamp.
				pushBeginTime = DateUtils.currentDate(formatter).substring(11);
				pushEndTime = pushBeginTime;
				
				switch (checkedId) {
				// Each button adds a fixed day count (3, 5, 7 or 10) to get the end date;
				// radioButton_three gives a seven-day range. Dots become slashes so sendData can
				// later turn them into dashes.
				case R.id.radioButton_one:
					String three = DateUtils.getDateAfter(3);
					pushTime.setText(DateUtils.currentDate() + "--" + three);
					pushEndDate = three.replace(".", "/");
					break;
				case R.id.radioButton_two:
					String five = DateUtils.getDateAfter(5);
					pushTime.setText(DateUtils.currentDate() + "--" + five);
					pushEndDate = five.replace(".", "/");
					break;
				case R.id.radioButton_three:
					String seven = DateUtils.getDateAfter(7);
					pushTime.setText(DateUtils.currentDate() + "--" + seven);
					pushEndDate = seven.replace(".", "/");
					break;
				case R.id.radioButton_four:
					String ten = DateUtils.getDateAfter(10);
					pushTime.setText(DateUtils.currentDate() + "--" + ten);
					pushEndDate = ten.replace(".", "/");
					break;
				}
			} else if (group.equals(actionTimeGroup)) {
				// Same rules as the push group, applied to the offer range.
				actionBeginDate = Globals.getCurrentDate();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				actionBeginTime = DateUtils.currentDate(formatter).substring(11);
				actionEndTime = actionBeginTime;
				
				switch (checkedId) {
				case R.id.radioButton_one:
					String three = DateUtils.getDateAfter(3);
					actionTime.setText(DateUtils.currentDate() + "--" + three);
					actionEndDate = three.replace(".", "/");
					break;
				case R.id.radioButton_two:
					String five = DateUtils.getDateAfter(5);
					actionTime.setText(DateUtils.currentDate() + "--" + five);
					actionEndDate = five.replace(".", "/");
					break;
				case R.id.radioButton_three:
					String seven = DateUtils.getDateAfter(7);
					actionTime.setText(DateUtils.currentDate() + "--" + seven);
					actionEndDate = seven.replace(".", "/");
					break;
				case R.id.radioButton_four:
					String ten = DateUtils.getDateAfter(10);
					actionTime.setText(DateUtils.currentDate() + "--" + ten);
					actionEndDate = ten.replace(".", "/");
					break;
				}
			}
		}
	}
}
