/*
 * Home screen with menu buttons that open feature screens, some of them gated by permission ids
 * from UCUtils. It keeps the order badge and the message icon up to date. On creation it stores
 * the screen size, asks the server whether the connected Wi-Fi router needs binding, starts update
 * checks and schedules a repeating push-id broadcast, which onDestroy cancels. It observes
 * MainApp.dots and reacts in update(). onResume re-reads the dots and MainApp.needBind, so icons
 * are right after returning from other screens. Back must be pressed twice within two seconds to
 * leave.
 */
package com.nornelio.client.mobile.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.ad.ManageRouteActivity;
import com.nornelio.client.mobile.activity.ad.PushAdvertisementActivity;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.domain.response.CheckDeviceStateResult;
import com.nornelio.client.mobile.manager.ScreenManager;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.DBWifiUtil;
import com.nornelio.client.mobile.utils.PushIDRegesterBroadcastReceiver;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.BadgeView;
import com.nornelio.client.mobile.view.ExitCompileDialog;
import com.nornelio.client.mobile.view.HomeMenuButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * update() can only touch views between the observer registration in onCreate and its removal in
 * onDestroy.
 */
public class NewMainActivity extends BaseActivity implements Observer {
	@From(R.id.iv_information)
	private TextView ivMessage;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always only warns.
	 */
	private long mExitTime;
	@From(R.id.hb_ad)
	private HomeMenuButton hbFavorable;
	@From(R.id.hb_order)
	private HomeMenuButton hbOrder;
	@From(R.id.hb_incoming)
	private HomeMenuButton hbIncoming;
	@From(R.id.hb_cloud_manger)
	private HomeMenuButton hbFavorableManager;
	@From(R.id.hb_setting)
	private HomeMenuButton hbSetting;
	@From(R.id.hb_employee_manager)
	private HomeMenuButton hbEmployeeManager;
	@From(R.id.iv_mystore)
	private TextView ivMystore;
	@From(R.id.iv_order_remind)
	private TextView mOrderReminder;
	/**
	 * Built in initView over mOrderReminder; update() writes the order count into it and shows it.
	 */
	BadgeView orderReminderBadgeView;
	@From(R.id.hb_hotline)
	private ImageView hotline;

	/**
	 * A new dialog replaces this one on each hotline click; the button listeners read this field
	 * to dismiss the current one.
	 */
	private ExitCompileDialog hotlineDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_newmain);
		initView();
		// Registered after initView, so the badge view already exists before update() can run.
		MainApp.dots.addObserver(this);
	};

	private void initView() {
		// The bind check is asynchronous; its response sets MainApp.needBind and the cloud-manager
		// icon later.
		checkIfDeviceNeedBind();

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// The screen size in pixels goes into shared static fields for other code to read.
		AppConstants.WIDTH = mDisplayMetrics.widthPixels;
		AppConstants.HEIGHT = mDisplayMetrics.heightPixels;
		ivMystore.setOnClickListener(this);
		hbFavorable.setOnClickListener(this);
		hbFavorableManager.setOnClickListener(this);
		hbSetting.setOnClickListener(this);
		hbOrder.setOnClickListener(this);
		hbIncoming.setOnClickListener(this);
		hbEmployeeManager.setOnClickListener(this);
		ivMessage.setOnClickListener(this);
		hotline.setOnClickListener(this);
		// The order badge that update() fills, over the order reminder as in MainActivity.
		orderReminderBadgeView = new BadgeView(this, mOrderReminder);
		// 自动更新策略
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// 关闭增量更新
		UmengUpdateAgent.setDeltaUpdate(false);
		// 检查到更新时自动弹出更新对话框
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.forceUpdate(this);
		// Installs an exit-on-dismiss dialog listener when the running version appears in the
		// online update_mode parameter.
		forceUpdate();
		// 注册推送设备id
		regesterPushId();
	}

	/**
	 * 注册pushid
	 */
	private void regesterPushId() {
		Intent intent = new Intent(this, PushIDRegesterBroadcastReceiver.class);
		// cancelBroadcast builds its PendingIntent the same way (same receiver class, request code
		// 0, flags 0), so it matches this one and can cancel the alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, 0);
		// 获取AlarmManager对象
		AlarmManager am = getAlarmManager(this);
		// 立即开始，每30秒注册一次
		long firstime = SystemClock.elapsedRealtime();
		// ELAPSED_REALTIME_WAKEUP fires even while the device sleeps. It fires now and then every
		// 30000 ms until onDestroy cancels it.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
				30000L, pendingIntent);
	}

	/**
	 * 取消广播
	 */
	private void cancelBroadcast(Context ctx) {
		AlarmManager am = getAlarmManager(ctx);
		Intent i = new Intent(ctx, PushIDRegesterBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, i, 0);
		am.cancel(pendingIntent);
	}

	/**
	 * 获取AlarmManager
	 */
	private AlarmManager getAlarmManager(Context ctx) {
		return (AlarmManager) getSystemService(ALARM_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dots can change while another screen is on top (the notification list clears this one),
		// so the message icon is chosen again on each resume.
		boolean hasData = MainApp.dots.isShowDots(String
				.valueOf(R.id.iv_information));
		if (hasData) {
			messagePushNotice(R.drawable.btn_tongzhi_prompt);
		} else {
			messagePushNotice(R.drawable.btn_tongzhi_normal);

		}

		// checkIfDeviceNeedBind's response writes needBind; reading it here restores the red point
		// after coming back from another screen.
		if (MainApp.needBind) {
			hbFavorableManager
					.setBackgroundResource(R.drawable.icon_favorable_manger_redpoint);

		} else {
			hbFavorableManager
					.setBackgroundResource(R.drawable.icon_favorable_manger);
		}

	}

	private void messagePushNotice(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		// Compound drawables are not drawn without bounds. The minimum size makes the icon draw
		// above the text at its natural size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		ivMessage.setCompoundDrawables(null, drawable, null, null);
	}

	private String update_mode;

	/**
	 * @Title: forceUpdate
	 * @Description: 判断是否需要强制更新
	 * @return: void
	 */
	private void forceUpdate() {
		MobclickAgent.updateOnlineConfig(this);
		// The online config value is a comma-separated list of version names, each optionally
		// followed by F and further text.
		update_mode = MobclickAgent.getConfigParams(this, "update_mode");// 是否进行强制更新的配置
		if (!TextUtils.isEmpty(update_mode)) {

			String[] version_name = update_mode.split(",");// 配置的版本号

			for (int i = 0; i < version_name.length; i++) {
				QLog.i("update_mode", version_name[i]);

				// Only an F after the first character is cut off: "2.1F" becomes "2.1", while
				// "F2.1" (index 0) is compared unchanged.
				int index = version_name[i].indexOf("F");
				if (index > 0) {
					version_name[i] = version_name[i].substring(0,
							version_name[i].indexOf("F"));
				}

				// A match with the running versionName installs the listener; several matches
				// install an equivalent listener again.
				if (version_name[i].equals(MainApp.getContext().versionName)) {

					UmengUpdateAgent
							.setDialogListener(new UmengDialogButtonListener() {
								@Override
								public void onClick(int status) {
									// Status 5 leaves the app running. Any other status closes
									// every activity through ScreenManager and ends the process.
									switch (status) {
									case 5:
										break;
									default:
										ScreenManager.getScreenManager()
												.popAllActivityExceptOne(null);
										System.exit(0);
										break;
									}
								}
							});

				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_mystore:
			qStartActivity(MyStoreInfoActivity.class);
			break;
		case R.id.iv_information:
			qStartActivity(NotificationListActivity.class);
			break;
		case R.id.hb_ad:
			// Admins always pass. Non-admins need id 10006 in their power id list to open
			// advertising.
			if (havePermission("10006")) {// 广告
				qStartActivity(PushAdvertisementActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				showToast(getString(R.string.authorization));
			}

			break;
		case R.id.hb_order:
			qStartActivity(GroupBuyingCheckActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.hb_cloud_manger:
			qStartActivity(ManageRouteActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.hb_setting:
			qStartActivity(SettingActivity.class);
			break;
		case R.id.hb_incoming:
			// The literal string isAdmin is the power id here, so a non-admin passes only if that
			// string is in their list.
			if (havePermission("isAdmin")) {// 商家进账
				qStartActivity(AccountActivity.class);
			} else {
				showToast(getString(R.string.manage_permission));
			}

			break;
		case R.id.hb_employee_manager:
			if (havePermission("isAdmin")) {// 店员管理
				qStartActivity(ShoperMangerActivity.class);
			} else {
				showToast(getResources().getString(R.string.manage_permission));
			}
			break;
		case R.id.hb_hotline:
			// 弹出客服热线拨号对话框

			hotlineDialog = new ExitCompileDialog(this, R.style.ShowDialog);
			hotlineDialog.show();
			TextView title = (TextView) hotlineDialog
					.findViewById(R.id.TextView01);
			title.setTextSize(18);
			title.setTextColor(Color.parseColor("#ffffff"));
			title.setText(R.string.dial);
			TextView content = (TextView) hotlineDialog
					.findViewById(R.id.tv_prompt);
			content.setText(R.string.hotline);
			content.setTextSize(16);
			TextView tvCancel = (TextView) hotlineDialog
					.findViewById(R.id.tv_cancel);
			tvCancel.setBackgroundResource(R.drawable.bg_cancle_selector);
			tvCancel.setText(getString(R.string.cancel_dial));
			TextView tvSure = (TextView) hotlineDialog
					.findViewById(R.id.tv_sure);
			tvSure.setBackgroundResource(R.drawable.bg_sure_selector);
			tvSure.setText(getString(R.string.comfirm_dial));
			tvCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					hotlineDialog.dismiss();
				}
			});
			tvSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					hotlineDialog.dismiss();
					// ACTION_DIAL only fills in the dialer; the user still places the call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + "4000000000"));
					startActivity(callIntent);
				}
			});
			LinearLayout container = (LinearLayout) hotlineDialog
					.findViewById(R.id.container);
			// Adds a working-hours line to the end of the dialog's container, centred, in smaller
			// text.
			TextView workTime = new TextView(this);
			workTime.setText(getString(R.string.work_time));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			workTime.setLayoutParams(lp);
			workTime.setTextColor(Color.parseColor("#afaa9a"));
			workTime.setTextSize(12);
			container.addView(workTime);

			break;
		default:
			break;

		}
	}

	/**
	 * 功能权限
	 * 
	 * @param powerID
	 */
	private static boolean havePermission(String powerID) {
		// Admins pass every check. Other users pass only when powerID is in the list built from
		// UCUtils' comma-separated ids.
		boolean isAdmin = UCUtils.getInstance().getIsAdmin();
		if (isAdmin == false) {
			ArrayList<String> list = new ArrayList<String>();
			list = getPowerID(UCUtils.getInstance().getpowerIDs(), list);
			if (!list.contains(powerID)) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	private static ArrayList<String> getPowerID(String ids,
			ArrayList<String> list) {
		// Each call adds the piece that substringBefore returns for the first comma, then recurses
		// on the substringAfter text. The first empty piece ends the recursion, so ids after an
		// empty entry are never collected.
		String id = StringUtils.substringBefore(ids, ",");
		if (id.length() > 0) {
			list.add(id);
			list = getPowerID(StringUtils.substringAfter(ids, ","), list);
		}
		return list;
	}

	@Override
	protected void onPause() {
		// Sets the shared flag to false each time this screen leaves the foreground.
		MainApp.getContext().isMainActivityShow = false;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isPress = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: with mExitTime at 10000 ms, a press at 11500 is 1500 ms later, within 2000,
			// so the activity finishes. A press at 13000 only shows the toast again and restarts
			// the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showToast("再按一次退出示例商户版");
				mExitTime = System.currentTimeMillis();
			} else {
				update_mode = "";
				finish();
				isPress = true;
			}
			// Back is reported as handled in both branches, so the default back behaviour never
			// runs; only finish() closes the screen.
			isPress = true;

		} else {
			isPress = super.onKeyDown(keyCode, event);
		}
		return isPress;
	}

	/**
	 * 检查当前连接的设备是否需要绑定
	 * 
	 */
	private void checkIfDeviceNeedBind() {
		// Only a Wi-Fi connection with connection info is checked. Otherwise needBind and the icon
		// keep their current values.
		if (DBWifiUtil.isWifiConnectivity(this) == false) {
			return;
		}
		final WifiInfo info = DBWifiUtil.getConnectionInfo(this);
		if (info == null) {
			return;
		}
		DaboAuthRequest request = new DaboAuthRequest(Request.Method.POST, "https://api.example/api/transfer", "/v2/biz/checkmac",
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							QLog.d("json", response);
							CheckDeviceStateResult result = JSON.parseObject(
									response, CheckDeviceStateResult.class);
							// Code 2010 sets the flag and the red-point icon. Any other code, or a
							// null parse result, clears the flag.
							if (result != null && result.Code == 2010) {
								MainApp.needBind = true;
								hbFavorableManager
										.setBackgroundResource(R.drawable.icon_favorable_manger_redpoint);
							} else {
								MainApp.needBind = false;
								hbFavorableManager
										.setBackgroundResource(R.drawable.icon_favorable_manger);
							}
							QLog.d("needBind", Boolean.toString(MainApp.needBind));
						} catch (JSONException e) {
							MobclickAgent.reportError(MainApp.getContext(),
									"json解析异常，json数据为\n" + response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DBToastUtils.showToast(NewMainActivity.this,
								R.string.net_network_error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The router BSSID is sent without colons, so aa:bb:cc:dd:ee:ff becomes
				// aabbccddeeff.
				params.put("rmac", info.getBSSID().replace(":", ""));
				params.put("V", MainApp.getContext().versionName);
				QLog.d("params", params.toString());
				return params;
			}
		};

		VolleySingleton.getInstance(this).addToRequestQueue(request, TAG);
	}

	// 观察者
	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			// The payload is a map: resId names the target view, and number is optional and
			// defaults to -1 when absent.
			Map<String, Integer> map = (Map<String, Integer>) data;
			int resId = map.get("resId");
			int number = -1;
			if (map.get("number") != null) {
				number = map.get("number");
			}
			switch (resId) {
			// 当新订单+1时，更新订单数
			case R.id.iv_order_remind:
				// Shows the count from the notification on the order badge, with the order
				// background.
				orderReminderBadgeView.setText(String.valueOf(number));
				orderReminderBadgeView
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.ic_dingdan));
				orderReminderBadgeView.show();
				break;
			// 当新消息+1时，便显示红点
			case R.id.iv_information:
				// Only switches to the prompt icon; onResume brings back the normal icon once the
				// dot has been removed.
				messagePushNotice(R.drawable.btn_tongzhi_prompt);
				break;
			default:

				break;

			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the repeating push-id alarm and detaches from dots, so no later update() reaches
		// this destroyed activity.
		cancelBroadcast(this);
		MainApp.dots.deleteObserver(this);
	}

}
