/*
 * Runs the home screen: a set of menu buttons that open other screens, some only when the user's
 * comma-separated permission IDs contain a given ID or the user is an admin. While the activity
 * lives, it keeps a repeating 30-second alarm that broadcasts to PushIDRegesterBroadcastReceiver,
 * and onDestroy cancels it. It observes the shared MainApp.dots object so pushed changes refresh
 * the order badge and the message icon, and it reads the same object once at start-up. It also
 * sets up Umeng update checks and forced-update exit handling. A back press must be repeated
 * within two seconds to finish the screen.
 */
package com.nornelio.client.mobile.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.ad.ManageRouteActivity;
import com.nornelio.client.mobile.activity.ad.PushAdvertisementActivity;
import com.nornelio.client.mobile.activity.order.FastOrderActivity;
import com.nornelio.client.mobile.activity.order.LongOrderActivity;
import com.nornelio.client.mobile.activity.order.ShopOrderActivity;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.manager.ScreenManager;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.VolleySingleton;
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
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseActivity implements Observer {
	/** 我的店铺 */
	@From(R.id.iv_mystore)
	private TextView ivMystore;
	/** 促销活 */
	@From(R.id.hb_ad)
	private HomeMenuButton hbFavorable;
	/** 门店网 */
	@From(R.id.hb_store_net)
	private HomeMenuButton hbStoreNet;
	/** 促销区云管理 */
	@From(R.id.hb_cloud_manger)
	private HomeMenuButton hbFavorableManager;
	/** 商品管理 */
	@From(R.id.hb_goods_manager)
	private HomeMenuButton hbGoodsManager;
	/** 设置 */
	@From(R.id.hb_setting)
	private HomeMenuButton hbSetting;
	/** 订单管理 */
	@From(R.id.hb_order)
	private HomeMenuButton hbOrder;
	/** 营收中心 */
	@From(R.id.hb_incoming)
	private HomeMenuButton hbIncoming;
	/** 员工管理 */
	@From(R.id.hb_employee_manager)
	private HomeMenuButton hbEmployeeManager;
	/** 退出时间 */
	private long mExitTime;
	/** 消息顶部提醒 */
	@From(R.id.iv_information)
	private TextView ivMessage;
	/**电话*/
	private ExitCompileDialog hotlineDialog;
	/**
	 * Hotline icon. Each tap builds a new dialog that is kept in hotlineDialog so its buttons can
	 * dismiss it.
	 */
	@From(R.id.hb_hotline)
	private ImageView hotline;
	/**订单提醒*/
	@From(R.id.iv_order_remind)
	private TextView mOrderReminder;
	/**
	 * Badge drawn over mOrderReminder. It is created in initView, and update() writes to it, so it
	 * must exist before any dots notification arrives.
	 */
	private BadgeView orderReminderBadgeView;
	/**
	 * Holds the online config parameter "update_mode". It is set in forceUpdate and reset to empty
	 * on the second back press.
	 */
	private String update_mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		initView();
		// Registered only after initView has built the badge that update() uses. onDestroy removes
		// it, so the shared observable does not keep this finished activity alive.
		MainApp.dots.addObserver(this);
	}

	private void initView() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// Screen size is published through static fields that other screens can read once this has
		// run.
		AppConstants.WIDTH = mDisplayMetrics.widthPixels;
		AppConstants.HEIGHT = mDisplayMetrics.heightPixels;
		ivMystore.setOnClickListener(this);
		hbFavorable.setOnClickListener(this);
		hbFavorableManager.setOnClickListener(this);
		hbGoodsManager.setOnClickListener(this);
		hbSetting.setOnClickListener(this);
		hbOrder.setOnClickListener(this);
		hbStoreNet.setOnClickListener(this);
		hbIncoming.setOnClickListener(this);
		hbEmployeeManager.setOnClickListener(this);
		ivMessage.setOnClickListener(this);
		hotline.setOnClickListener(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi-Fi接入情况下才进行自动提醒。如需要在其他网络环境下进行更新自动提醒，则请添加该行代码
		UmengUpdateAgent.setUpdateCheckConfig(false); // 检测更新SDK
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDeltaUpdate(false); // 增量更新
		UmengUpdateAgent.setUpdateAutoPopup(true); // 自动弹出更新提示
		UmengUpdateAgent.forceUpdate(this);//手动调用强制更新
		// Runs after the Umeng update calls and decides whether a dismissed update dialog must end
		// the app.
		forceUpdate();//强制更新

		regesterPushId();
		
		//订单提醒：
		mOrderReminder.setOnClickListener(this);
		// The initial state comes from MainApp.dots. The badge shows only for a positive count, so
		// 0 leaves it hidden; later changes arrive through update().
		orderReminderBadgeView = new BadgeView(this, mOrderReminder);
		orderReminderBadgeView.setGravity(Gravity.CENTER);
		int orderNumber = MainApp.dots.getDotsNumberById(String.valueOf(R.id.iv_order_remind));
		if (orderNumber > 0 ) {
			orderReminderBadgeView.setText(String.valueOf(orderNumber));
			orderReminderBadgeView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_dingdan));
			orderReminderBadgeView.show();
		}
		
		//消息提醒：
		boolean hasData = MainApp.dots.isShowDots(String.valueOf(R.id.iv_information));
		// Only the highlighted icon is set here, because the layout is assumed to start with the
		// normal icon.
		if (hasData) {
			messagePushNotice(R.drawable.btn_tongzhi_prompt);
		}
	}

	/**
	 * 广播循环提醒
	 */
	private void regesterPushId() {
		// cancelBroadcast rebuilds this same intent and request code 0. The matching PendingIntent
		// lets AlarmManager.cancel find and remove this alarm.
		Intent intent = new Intent(this, PushIDRegesterBroadcastReceiver.class);
		// 得到PendingIntent对象，方法与startService大体一致
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, 0);
		AlarmManager am = getAlarmManager(this);
		// ELAPSED_REALTIME_WAKEUP counts from boot, including deep sleep. The first broadcast is
		// due at once and then repeats every 30000 ms, waking the device if needed.
		long firstime = SystemClock.elapsedRealtime(); // 开机之后到现在运行的毫秒数(uptime +
														// 设备的深度睡眠时间)
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 30000,
				pendingIntent);
	}

	/**
	 * Called from onDestroy so the repeating broadcast stops with the screen. Without it, the
	 * alarm would keep firing after the activity is gone.
	 */
	private void cancelBroadcast(Context context) {
		AlarmManager am = getAlarmManager(context);

		Intent intent = new Intent(context, PushIDRegesterBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		// 撤销广播
		am.cancel(pendingIntent);
	}
	
	private AlarmManager getAlarmManager(Context context) {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		return am;
	}

	private void messagePushNotice(int drawableId1) {
		Drawable drawable1 = getResources().getDrawable(drawableId1);
		// setCompoundDrawables draws using the drawable's existing bounds, so they are set to its
		// minimum size first; without this, the icon could end up invisible.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		// Only the top drawable is set; passing null clears the left, right and bottom slots.
		ivMessage.setCompoundDrawables(null, drawable1, null, null);

	}

	@SuppressWarnings({ "unused", "unchecked" })
	private void submitDeviceInfo(final String installation) {
		// An empty or null installation ID sends no request.
		if (!TextUtils.isEmpty(installation)) {
			String url;
			url = "http://api.shop.example/api/BusinessInfo/UpdateBusinessInfoByBusinessID";
			VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
					new AuthRequest(Request.Method.POST, url,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// The response is logged only when apiRequestResult accepts
									// it. Any network failure shows a generic network-error toast.
									if (apiRequestResult(response)) {
										QLog.i("submitInfo", response);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									showToast(getString(R.string.net_network_error));
								}
							}) {
						// The form fields are added to the request's param map when Volley builds
						// the body. DeviceToken is always sent empty.
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							param.put("DeviceType", "android");
							param.put("DeviceToken", "");
							param.put("InstallationId", installation);
							return param;
						}
					}, TAG);
		}
	}
	
	//强制更新
	private void forceUpdate(){
		// Fetches the online parameters before one of them is read. If nothing is available yet,
		// getConfigParams may return empty, and then no exit listener is installed.
		MobclickAgent.updateOnlineConfig(this);
		update_mode = MobclickAgent.getConfigParams(this, "update_mode");
		if(!TextUtils.isEmpty(update_mode)){
			String[] version_name = update_mode.split(",");
			for(int i =0;i<version_name.length;i++){
				QLog.i("update_mode", version_name[i]);
				// Strips an "F" suffix from each comma-separated entry before it is compared.
				// Example: "1.2.0F" becomes "1.2.0". An entry that starts with F is left as it is,
				// because indexOf must be greater than 0.
				if(version_name[i].indexOf("F")>0){
					version_name[i] = version_name[i].substring(0, version_name[i].indexOf("F"));
				}
				// The listener is installed only when an entry equals the running app's
				// versionName exactly.
				if(version_name[i].equals(MainApp.getContext().versionName)){
					UmengDialogButtonListener listener = new UmengDialogButtonListener(){
						@Override
						public void onClick(int status) {
		                    switch (status) {
		                    // Status 5 leaves the app running. Any other status from the update
		                    // dialog closes every activity, calls quitApp and ends the process.
		                    case 5:
		                        break;
		   
		                    // 当版本没有更新或者按了取消按钮, 触发该事件
		                    default:
		                    	ScreenManager.getScreenManager().popAllActivityExceptOne(null);
		        				quitApp();
		        				System.exit(0);
		                        break;
		                    }
		                }
					};
					UmengUpdateAgent.setDialogListener(listener);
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
		// The order reminder reuses the employee-manager button, so the same permission check and
		// shop-type routing apply.
		case R.id.iv_order_remind:// 订单需人工处理弹框
			hbEmployeeManager.performClick();
			break;
		case R.id.iv_information:// 消息顶部提醒
			showToast("暂时未收到消息");
			// The message dot is cleared and the icon reset before the list opens, so going back
			// shows no stale highlight.
			MainApp.dots.remove(String.valueOf(R.id.iv_information));
			messagePushNotice(R.drawable.btn_tongzhi_normal);
			qStartActivity(NotificationListActivity.class);
			break;

		case R.id.hb_ad:// 促销活
			// Each gated entry uses its own power ID. On denial it shows the authorization toast
			// and navigates nowhere.
			if(havePermission("10006")){
				qStartActivity(PushAdvertisementActivity.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				showToast(getString(R.string.authorization));
			}
			break;

		case R.id.hb_order:// 订单管理
			qStartActivity(VoucherCheckActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.hb_cloud_manger:// 促销区云管理
			qStartActivity(ManageRouteActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.hb_setting:// 设置
			qStartActivity(SettingActivity.class);
			break;
		case R.id.hb_goods_manager:// 商品管理
			if(havePermission("10004")){
				qStartActivity(ManageGoodsActivity.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				showToast(getString(R.string.authorization));
			}

			break;
		case R.id.hb_store_net:// 门店网
			if(havePermission("10003")){
				qStartActivity(PublishGoodsActivity.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				showToast(getString(R.string.authorization));
			}
			break;
		case R.id.hb_incoming:// 营收中心
			// Revenue needs the admin flag itself; a power ID is not enough here.
			if (UCUtils.getInstance().getIsAdmin()) {
				qStartActivity(AccountActivity.class);
			}else{
				showToast(getString(R.string.manage_permission));
			}
			break;
		case R.id.hb_employee_manager:// 员工管理---员工审核订单--人工处理订单
			if (havePermission("10005")) {
				// Routes by the user's shop type. Each of the three listed codes opens its own
				// order screen; any other code does nothing and shows no message.
				switch (UCUtils.getInstance().getShopType()) {
				case 10183://店面留人管理
					qStartActivity(ShopOrderActivity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 10184://快速服务模式管理
					qStartActivity(FastOrderActivity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 10185://长线服务模式管理
					qStartActivity(LongOrderActivity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				default:
					break;
				}
			} else {
				showToast(getResources().getString(R.string.manage_permission));
			}
			break;
		case R.id.hb_hotline:// 热线弹出框
			// The extra work-time TextView is added to this new dialog's container, so repeated
			// taps never stack lines in one dialog.
			hotlineDialog = new ExitCompileDialog(this, R.style.ShowDialog);
			hotlineDialog.show();
			((TextView) hotlineDialog.findViewById(R.id.TextView01))
					.setText(R.string.dial);
			TextView content = (TextView) hotlineDialog
					.findViewById(R.id.tv_prompt);
			content.setText(R.string.hotline);
			content.setTextSize(16.0f);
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
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:4000000000"));
					startActivity(callIntent);
				}
			});
			LinearLayout container = (LinearLayout) hotlineDialog
					.findViewById(R.id.container);
			final TextView workTime = new TextView(this);
			workTime.setText(getString(R.string.work_time));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			workTime.setLayoutParams(lp);
			workTime.setTextColor(Color.parseColor("#afaa9a"));
			workTime.setTextSize(12.0f);
			container.addView(workTime);
			break;
		default:
			break;
		}
	}

	/**
	 * 查询权限
	 * 
	 * @param powerID
	 * @return
	 */
	private static boolean havePermission(String powerID) {
		ArrayList<String> list = new ArrayList<String>();
		// The ID list is rebuilt from UCUtils on every check, so it always reflects the current
		// login data.
		list = getPowerID(UCUtils.getInstance().getpowerIDs(), list);
		// An admin passes every check whatever IDs they hold. Otherwise the requested ID must
		// match a list entry exactly, so "10004" does not match "100045".
		boolean isAdmin = UCUtils.getInstance().getIsAdmin();
		// 权限列表未排序，按成员查找
		if (list.contains(powerID) || isAdmin) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将字符串切割
	 * 
	 * @param data
	 * @param list
	 * @return
	 */
	private static ArrayList<String> getPowerID(String data,
			ArrayList<String> list) {
		// Each call takes the text before the first comma as one ID and recurses on the rest.
		// Example: "10003,10005" yields "10003" and then "10005". It stops once a piece is empty,
		// and each ID adds one recursion level.
		String id = StringUtils.substringBefore(data, ",");
		if (id.length() > 0) {
			list.add(id);
			data = StringUtils.substringAfter(data, ",");
			list = getPowerID(data, list);
		}
		return list;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press always shows the toast and records the
			// time. A second press 1500 ms later finishes; one 2500 ms later shows the toast again
			// and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showToast("再按一次退出示例商户版");
				mExitTime = System.currentTimeMillis();
			} else {
				update_mode = "";
				finish();
			}
			// The back key is always consumed here, so the default back handling never runs.
			result = true;
		} else {
			// Keys other than back keep the base class behaviour.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			// Expects a Map with an Integer "resId"; a missing resId would fail when unboxed.
			// "number" is optional and defaults to -1.
			int resId = (Integer) ((Map<String, Object>) data).get("resId");
			int number = -1;
			if(((Map<String, Object>) data).get("number") != null){
				number = (Integer) ((Map<String, Object>) data).get("number");
			}
			switch (resId) {
			case R.id.iv_order_remind:
				// Unlike initView, the badge is shown whatever the number is, because update()
				// does not check the count.
				orderReminderBadgeView.setText(String.valueOf(number));
				orderReminderBadgeView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_dingdan));
				orderReminderBadgeView.show();
				break;
			case R.id.iv_information:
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
		// 取消广播
		cancelBroadcast(MainActivity.this);
		MainApp.dots.deleteObserver(this);
	}
}
