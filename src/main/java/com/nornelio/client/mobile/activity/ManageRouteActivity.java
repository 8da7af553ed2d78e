/*
 * Hub screen that sends the user to passenger statistics, router management or network setup. It
 * shows a help dialog 500 ms after creation and again on each new intent. A dot badge on the
 * router button mirrors the app-wide MainApp.showBindReminder flag on every resume. The
 * network-setup button picks its target from Wi‑Fi state. If none of the direct targets applies,
 * it shows a bind prompt or a toast chosen from the reminder flag and routerBound. loadRouters
 * sets routerBound by matching the current BSSID against the server's router list.
 */
package com.nornelio.client.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.Configs;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.ad.CustomerStaticsActivity;
import com.nornelio.client.mobile.domain.Route;
import com.nornelio.client.mobile.domain.response.HttpResponse;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.LogUtils;
import com.nornelio.client.mobile.utils.ToastUtils;
import com.nornelio.client.mobile.utils.WifiUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.ConfirmDialog;
import com.nornelio.client.mobile.view.DotView;
import com.nornelio.client.mobile.view.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ManageRouteActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_left)
	private ImageView leftButton;
	@ViewInject(id = R.id.btn_right)
	private ImageView rightButton;
	@ViewInject(id = R.id.title)
	private TextView titleView;
	@ViewInject(id = R.id.iv_route)
	private TextView routeButton;
	@ViewInject(id = R.id.iv_passenger)
	private TextView passengerButton;
	@ViewInject(id = R.id.iv_net_setting)
	private TextView netSettingButton;
	@ViewInject(id = R.id.progresswheel)
	ProgressWheel progressWheel;
	@ViewInject(id = R.id.progress)
	View progressView;
	@ViewInject(id = R.id.manage_cloud)
	View manageCloudView;

	/**
	 * Set to true only by loadRouters and never reset, so once a match is found it stays true for
	 * this activity.
	 */
	boolean routerBound;

	/**
	 * Checked on every resume, so the badge disappears after the router-management screen clears
	 * the bind reminder.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (MainApp.showBindReminder){
			dotView.show();
		} else {
			dotView.hide();
		}
	}

	ConfirmDialog bindDialog;
	private Dialog questionDialog;
	private DotView dotView;

	private void initViews() {
		dotView = new DotView(this, routeButton);
		dotView.setPosition(2);
		dotView.setBackgroundResource(R.drawable.ic_index_point);
		leftButton.setOnClickListener(this);
		rightButton.setImageResource(R.drawable.question_mark_1);
		rightButton.setOnClickListener(this);
		routeButton.setOnClickListener(this);
		passengerButton.setOnClickListener(this);
		netSettingButton.setOnClickListener(this);
		// The help dialog is built here, before the delayed show below that needs it.
		initQuestionDialog();
		// The handler is kept in a static field so onNewIntent can post to it. onNewIntent
		// therefore depends on initViews having run first.
		handler = new DelayHandler(this);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showQuestionDialog();

			}
		}, 500);
	}

	public static DelayHandler handler;

	/**
	 * Each new intent delivered to this instance schedules the help dialog again with the same 500
	 * ms delay.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showQuestionDialog();
			}
		}, 500);
	}

	/**
	 * Builds the dialog once with a title-less window, a custom background and a bottom animation.
	 * Its confirm button is handled in onClick, which dismisses it.
	 */
	private void initQuestionDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.commom_question, null);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		questionDialog = new Dialog(this);
		questionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		questionDialog.setContentView(view);
		questionDialog.setCanceledOnTouchOutside(true);
		questionDialog.getWindow().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bg_background));
		// 设置窗口弹出动画
		questionDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
	}

	/**
	 * Skips when a prompt is already showing. Its confirm action does not bind directly: it opens
	 * ManageCloudRouteActivity with the same bundle, where binding happens.
	 */
	private void showBindDialog(final String cloudRouterMac) {
		if (bindDialog == null || !bindDialog.isShowing()) {
			bindDialog = new ConfirmDialog(this, R.style.ShowDialog);
			bindDialog.show();
			TextView titleView = (TextView) bindDialog
					.findViewById(R.id.TextView01);
			titleView.setTextSize(18);
			titleView.setTextColor(Color.parseColor("#ffffff"));
			titleView.setText("绑定设备");
			TextView promptText = ((TextView) bindDialog
					.findViewById(R.id.tv_prompt));
			promptText.setText("当前连接云碟未绑定，请绑定后再做配置");
			promptText.setTextSize(16);
			TextView cancelButton = ((TextView) bindDialog
					.findViewById(R.id.tv_cancel));
			cancelButton.setText("取消");
			TextView okButton = ((TextView) bindDialog
					.findViewById(R.id.tv_sure));
			okButton.setText("现在绑定");
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindDialog.dismiss();
				}
			});
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindDialog.dismiss();
					openActivityWithBundle(ManageCloudRouteActivity.class, bundle);
				}
			});
			LinearLayout container = (LinearLayout) bindDialog
					.findViewById(R.id.container);
			TextView prompt1 = new TextView(this);
			prompt1.setText("设备mac：" + cloudRouterMac);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			p.gravity = Gravity.CENTER;
			prompt1.setLayoutParams(p);
			prompt1.setTextColor(Color.parseColor("#afaa9a"));
			prompt1.setTextSize(12);
			container.addView(prompt1);
		}
	}

	/**
	 * @Description: 显示问题弹出框
	 */
	private void showQuestionDialog() {
		// The delayed runnable can fire after the activity has started finishing; this check
		// avoids showing a dialog then.
		if (isFinishing()) {
			return;
		}
		questionDialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = questionDialog.getWindow()
				.getAttributes();
		// Each show sizes the window to five sixths of the screen width, for example 900 px on a
		// 1080 px wide display, with wrap-content height.
		lp.width = getResources().getDisplayMetrics().widthPixels * 5 / 6;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		questionDialog.getWindow().setAttributes(lp);
		questionDialog.show();
	}

	/**
	 * Fetches the bound routers, with the spinning wheel as the only progress cue. On status 0 it
	 * checks whether the router behind the current Wi‑Fi, colons removed, is among them. A failed
	 * status or request leaves routerBound unchanged.
	 */
	final void loadRouters() {
		if (isFinishing()) {
			return;
		}
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		String url = "https://api.cloudrouter.example/api/ApiTransfer/GatewayApi";
		LogUtils.debug("url", url);
		LoadRoutersRequest req = new LoadRoutersRequest(this, Method.POST, url, "/2/subagent/routers", new Listener<HttpResponse>() {

					@Override
					public void onResponse(HttpResponse response) {
						progressWheel.stopSpinning();
						if (response.status == 0) {
							List<Route> routes = response.routerlist;
							String routeMac = "";
							WifiInfo wifiInfo = WifiUtils.getWifiInfo(ManageRouteActivity.this);
							if (wifiInfo != null) {
								String routerMac = wifiInfo.getBSSID();
								if (!TextUtils.isEmpty(routerMac)) {
									routeMac = routerMac.replace(":", "");
								}
							}
							for (Route route : routes) {
								if (route.rmac.equals(routeMac)) {
									routerBound = true;
									break;
								}
							}
						} else {
							ToastUtils.showToast(ManageRouteActivity.this,
									getString(R.string.load_routes_failed));
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressWheel.stopSpinning();
						showToast(Configs.ERROR_UNKOWN);
					}
				});
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req, GET_LATEST_REQUEST);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.iv_passenger:
			// Each navigation button records an analytics event before opening its screen.
			MobclickAgent.onEvent(getActivityContext(), "4100");
			openActivity(CustomerStaticsActivity.class);
			break;
		case R.id.iv_route:
			MobclickAgent.onEvent(getActivityContext(), "4200");
			openActivityWithBundle(ManageCloudRouteActivity.class, bundle);
			break;
		case R.id.iv_net_setting:
			// With Wi‑Fi off, the user goes to network detection. With Wi‑Fi on and
			// isRouterConnected true, settings open and the inner break leaves the switch early.
			if (WifiUtils.isWifiEnabled(this)) {
				if (WifiUtils.isRouterConnected(bundle, this)) {
					openActivityWithBundle(NetSettingActivity.class, bundle);
					ToastUtils.showToast(this, "已连接Nimbuswifi");
					break;
				}
				// When the bind reminder is pending, the user is offered a bind for the current
				// router; otherwise the toast shown depends on routerBound.
				if (MainApp.showBindReminder) {
					WifiInfo wifiInfo = WifiUtils.getWifiInfo(this);
					if (wifiInfo != null) {
						String routerMac = wifiInfo.getBSSID();
						if (!TextUtils.isEmpty(routerMac)) {
							routerMac = routerMac.replace(":", "");
						}
						showBindDialog(routerMac);
					}

				} else {
					if (routerBound) {
						showToast(getString(R.string.rounter_get_prompt));
					} else {
						showToast(getString(R.string.device_has_bind));
					}
				}
			} else {
				openActivityWithBundle(NetDetectionActivity.class, bundle);
			}
			break;
		case R.id.btn_right:
			showQuestionDialog();
			break;
		case R.id.confirm:
			questionDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_manage_route);
		titleView.setText(R.string.manage_route);
		initViews();
	}

}
