/*
 * Shows a three-entry menu for routers, users and network setup, and loads the sub-agent's router
 * list half a second after creation and again on each new intent. A successful non-empty result is
 * stored in myBundle under "routes", and that bundle goes to the router screen and the network
 * screens. An empty list makes the screen replace itself with ManageCloudRouteActivity. MyHandler,
 * kept in a static field, schedules the delayed loads. Any message it receives whose obj is route
 * data is written into the same bundle key. onResume shows or hides a badge on the routers entry
 * according to MainApp.needBind.
 */
package com.nornelio.client.mobile.activity.ad;

import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.NetDetectionActivity;
import com.nornelio.client.mobile.activity.NetSettingActivity;
import com.nornelio.client.mobile.domain.response.GetAllRouteResult;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.DBWifiUtil;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.DotView;
import com.nornelio.client.mobile.view.ExitCompileDialog;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 管理路由 显示所有cloud
 */
public class ManageRouteActivity extends BaseActivity{

	/**
	 * Bind prompt dialog; it is kept in a field so a tap while it is already showing does not
	 * stack a second one.
	 */
	private ExitCompileDialog bindCurrentDevice;
	/**
	 * 返回按钮
	 */
	@From(R.id.btn_left)
	private ImageView btnLeft;

	/**
	 * 标题
	 */
	@From(R.id.title)
	private TextView title;
	
	/**
	 * 所有路由器
	 */
	@From(R.id.iv_route)
	private TextView tvRoute;
		
	/**
	 * 所有用户
	 */
	@From(R.id.iv_passenger)
	private TextView tvPassenger;
	
	/**
	 * 网络检测
	 */
	@From(R.id.iv_net_setting)
	private TextView tvNetSetting;
	/**
	 * Badge drawn on the routers entry; it is created in initView and toggled in onResume.
	 */
	private DotView mManageDeviceDotView;

	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;
	@From(R.id.progress)
	private View progressView;
	@From(R.id.manage_cloud)
	private View mLayout;
	
	/**
	 * 消息handle
	 */
	public static MyHandler myHandler ;
	/**
	 * handle保存路由数据
	 */
    public static class MyHandler extends Handler {
    	/**
    	 * Weak reference, so a queued message does not keep a finished activity reachable; once it
    	 * is cleared, messages are dropped.
    	 */
    	private final WeakReference<ManageRouteActivity> mActivity;

        public MyHandler(ManageRouteActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ManageRouteActivity activity = mActivity.get();
            if (activity != null) {
            	// Only route data objects are stored, overwriting any earlier "routes" entry;
            	// other messages are ignored.
            	if (msg.obj != null && msg.obj instanceof  GetAllRouteResult.GetAllRouteData) {
            		activity.myBundle.putSerializable("routes", (GetAllRouteResult.GetAllRouteData)msg.obj);
				}
            }
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_manage_route);
		title.setText(R.string.manage_route);		
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mManageDeviceDotView = new DotView(this,tvRoute);
		mManageDeviceDotView.setBadgePosition(2);
		mManageDeviceDotView.setBackgroundResource(R.drawable.ic_index_point);
		btnLeft.setOnClickListener(this);
		tvRoute.setOnClickListener(this);
		tvPassenger.setOnClickListener(this);
		tvNetSetting.setOnClickListener(this);
		// The handler must exist before the delayed post below; onNewIntent reuses it for later
		// reloads.
		myHandler = new MyHandler(this);
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getCloudRoute();
			}
		}, 500);
	}
	
	/**
	 * 事件处理
	 * 
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:// 返回
			finish();
			break;
		case R.id.iv_passenger:// 所有用户
			qStartActivity(CustomerStaticsActivity.class);
			break;
		case R.id.iv_route://所有路由器
			qStartActivity(ManageCloudRouteActivity.class, myBundle);
			break;
		case R.id.iv_net_setting://网络
			// On the device's own router, passing accessControl opens NetSettingActivity. Failing
			// it shows the bind dialog if binding is still needed, or otherwise a "device already
			// bound" toast. Off that router, NetDetectionActivity opens instead.
			if (DBWifiUtil.isDabooRounter(this)) {
				if (DBWifiUtil.accessControl(myBundle, this))
				{
					qStartActivity(NetSettingActivity.class, myBundle);
					DBToastUtils.showToast(this, "已连接Samplenet");
				}
				else {
					if (MainApp.needBind)
					{
						WifiInfo wifi = DBWifiUtil.getConnectionInfo(this);
						// With no connection info, nothing is shown at all.
						if (wifi != null)
						{
							String mCurrentRouteAddress = wifi.getBSSID();
							if (!TextUtils.isEmpty(mCurrentRouteAddress)) {
								// Colons are stripped for display, e.g. "aa:bb:cc:dd:ee:ff"
								// becomes "aabbccddeeff"; an empty or null BSSID is passed on
								// unchanged.
								mCurrentRouteAddress = mCurrentRouteAddress.replace(":", "");
							}
							showBindCurrentDeviceDialog(mCurrentRouteAddress);
						}
					}
					else {
						showToast(getString(R.string.device_has_bind));
					}
				}
			} else {
				qStartActivity(NetDetectionActivity.class, myBundle);
			}
			
			break;
		}
	}
	
	private void showBindCurrentDeviceDialog(String macAddress)
	{
		// A new dialog is built only when none exists or the previous one is no longer showing, so
		// repeated taps while it is open do nothing.
		if (null == bindCurrentDevice || !bindCurrentDevice.isShowing()) {
			bindCurrentDevice = new ExitCompileDialog(this, R.style.ShowDialog);
			bindCurrentDevice.show();
			TextView title = (TextView)bindCurrentDevice.findViewById(R.id.TextView01);
			title.setTextSize(18);
			title.setTextColor(Color.parseColor("#ffffff"));
			title.setText("绑定设备");
			TextView tv_Prompt = (TextView) bindCurrentDevice.findViewById(R.id.tv_prompt);
			tv_Prompt.setText("当前连接云碟未绑定，请绑定后再做配置");
			tv_Prompt.setTextSize(16);
			TextView tv_cancel = (TextView) bindCurrentDevice.findViewById(R.id.tv_cancel);
			tv_cancel.setText("取消");
			TextView tv_sure = (TextView) bindCurrentDevice.findViewById(R.id.tv_sure);
			tv_sure.setText("现在绑定");
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindCurrentDevice.dismiss();
				}
			});
			// "Bind now" leads to the router list with the same bundle, so the stored "routes"
			// travel with it.
			tv_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindCurrentDevice.dismiss();
					qStartActivity(ManageCloudRouteActivity.class,myBundle);
				}
			});
			
			//增加本地设备Mac显示
			LinearLayout ll_container = (LinearLayout)bindCurrentDevice.findViewById(R.id.container);
			// A MAC line is added under the prompt inside the dialog's container, centred and in
			// smaller, muted text.
			TextView tvMac = new TextView(this);
			tvMac.setText("设备mac：" + macAddress);
			android.widget.LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			tvMac.setLayoutParams(params);
			tvMac.setTextColor(Color.parseColor("#afaa9a"));
			tvMac.setTextSize(12);
			ll_container.addView(tvMac);
		}
	}

	/**
	 * @Title: getCloudRoute
	 * @Description: request
	 */
	private void getCloudRoute() {
		// The delayed post can fire after finish(), so the request is skipped for a finishing
		// activity.
		if (!isFinishing()) {
			progressWheel.spin();
			progressWheel.setSpinSpeed(6);
			QLog.d("url",
					"https://api.example/api/ApiTransfer/DaboApi");
			DaboAuthRequest daboRouteRequest = new DaboAuthRequest(Request.Method.POST,
					"https://api.example/api/ApiTransfer/DaboApi",
					"/2/subagent/routers", new Response.Listener<String>() {
						private GetAllRouteResult result;
						@Override
						public void onResponse(String response) {
							QLog.d("json", "返回数据" + response);
							// Parsing happens only when daboApiRequestResult accepts the raw
							// response; a rejected response or a network error just hides the
							// spinner.
							if (daboApiRequestResult(response)) {
								result = (GetAllRouteResult) ResultUtils.getResult(
										ServiceMap.ROUTE, response);
								// An empty list hides the menu and swaps this screen for
								// ManageCloudRouteActivity with a fade. The spinner is left
								// running here because the activity finishes.
								if (result.data.routes.size() <= 0) {
									mLayout.setVisibility(View.GONE);
									Intent intent = new Intent(
											ManageRouteActivity.this,
											ManageCloudRouteActivity.class);
									startActivity(intent);
									ManageRouteActivity.this
											.overridePendingTransition(
													android.R.anim.fade_in,
													android.R.anim.fade_out);
									ManageRouteActivity.this.finish();
								} else {
									// Storing the data here lets the routers entry and the bind
									// dialog pass it on through myBundle.
									myBundle.putSerializable("routes",
											result.data);
									progressWheel.stopSpinning();
									progressView.setVisibility(View.GONE);
								}
							} else {
								progressWheel.stopSpinning();
								progressView.setVisibility(View.GONE);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							progressWheel.stopSpinning();
							progressView.setVisibility(View.GONE);
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Adds Content-Length "0" to the request's own param map before it is sent as
					// POST parameters.
					param.put("Content-Length", "0");
					return param;
				}
			};
			VolleySingleton.getInstance(getApplicationContext())
					.addToRequestQueue(daboRouteRequest, TAG);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge reflects MainApp.needBind each time the screen returns to the front, so it
		// updates after binding elsewhere.
		if (MainApp.needBind)
		{
			mManageDeviceDotView.show();
		}
		else {
			mManageDeviceDotView.hide();
		}
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent triggers the same 500 ms delayed reload that onCreate schedules.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getCloudRoute();
			}
		}, 500);
	}
}
