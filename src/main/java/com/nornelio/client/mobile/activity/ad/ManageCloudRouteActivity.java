/*
 * Lists the cloud routers bound to the account and switches to a bind screen when there are none.
 * The first list comes from the "routes" entry of myBundle. After that it is only reloaded by
 * getCloudRoute, which runs on pull-to-refresh, on retry from the error view, and after a
 * successful bind. A bind request sent by addCloudRoute can start from a scanned QR code, a typed
 * MAC, or the BSSID of the Wi-Fi network currently connected. After a successful reload or remark
 * change, the route list is wrapped in the shared data field and sent to
 * ManageRouteActivity.myHandler, so that screen's copy follows this one. MainApp.needBind decides
 * whether the bind reminder and the automatic bind offer appear.
 */
package com.nornelio.client.mobile.activity.ad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.MipcaActivityCapture;
import com.nornelio.client.mobile.adapter.RouteListAdapter;
import com.nornelio.client.mobile.compat.BitmapHelper;
import com.nornelio.client.mobile.domain.Route;
import com.nornelio.client.mobile.domain.response.AddRouteResult;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.domain.response.GetAllRouteResult;
import com.nornelio.client.mobile.domain.response.GetAllRouteResult.GetAllRouteData;
import com.nornelio.client.mobile.domain.response.UpdateRouterRemarkResult;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshBase;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;
import com.nornelio.client.mobile.utils.DBWifiUtil;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ExitCompileDialog;
import com.nornelio.client.mobile.view.SetRemarkDialog;
import com.nornelio.client.mobile.view.SoftKeyBoardDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 路由器列表
 */
public class ManageCloudRouteActivity extends BaseActivity {

	/**
	 * Request code for the QR scanner started from scanTwoCode; onActivityResult tests the literal
	 * 100, so changing this value alone would make scan results be ignored.
	 */
	public static int ROUTEREQUEST = 100;

	@From(R.id.title)
	private TextView title;
	@From(R.id.tv_right) // 添加路由器
	private TextView tvRight;
	@From(R.id.viewStub)
	private ViewStub viewStub; // 添加路由器提示
	@From(R.id.errorViewStub)
	private ViewStub errorViewStub;
	@From(R.id.iv_left)
	private ImageView ivLeft;

	
	@From(R.id.list_container)
	LinearLayout mListContainer;
	@From(R.id.bind_reminder)
	LinearLayout mBindReminder;  // 立即绑定

	@From(R.id.pullToRefresh)
	PullToRefreshListView mPullToRefresh;
	private ListView mListView;
	private RouteListAdapter mAdapter;
	private ScrollView noRouterView; // 无路由器提示
	private RelativeLayout errorViewContainer; // 加载出错提示

	private View mContent;
	/**
	 * Holder for the last known route list: either the Serializable from the launch bundle or a
	 * GetAllRouteData built on the first successful reload or remark change; it is reused as the
	 * message payload for ManageRouteActivity.myHandler.
	 */
	private Serializable data;
	
	/**
	 * Rebuilt on each offer, so its dynamically added MAC line never piles up; bindSuccessDialog,
	 * by contrast, is built once in initView and reused.
	 */
	private ExitCompileDialog bindCurrentDevice;
	private ExitCompileDialog bindSuccessDialog;
	private SetRemarkDialog updateRemarkDialog; // 修改备注Dialog
	   
    private EditText mInputTwoCode; //二维码
    /**
     * On finger lift over the MAC field, opens SoftKeyBoardDialog writing into mInputTwoCode,
     * since that field is set to TYPE_NULL and gets no system keyboard; returning false still lets
     * the EditText handle the touch itself.
     */
    private View.OnTouchListener inputTwoCode = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();  
            if (action == MotionEvent.ACTION_UP){                
                SoftKeyBoardDialog dialog = new SoftKeyBoardDialog(ManageCloudRouteActivity.this, mInputTwoCode);
                dialog.show();
            }
            return false;
        }
        
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_manage_cloud_route);
		title.setText(getResources().getString(R.string.manage_route));
		// Padding is in raw pixels, so the visual indent varies with screen density.
		title.setPadding(50, 0, 0, 0);
		tvRight.setText(getResources().getString(R.string.add_route));
		initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.iv_left:
			goBack();
			break;
		case R.id.tv_right: // 添加路由器
			showAddRouterView();
			break;	
		case R.id.bind_reminder: //立即绑定
			// Strips colons from the connected network's BSSID, so six colon-separated pairs
			// become twelve characters, the same form the typed MAC is reduced to; with no Wi-Fi
			// info at all nothing happens and no toast is shown.
			WifiInfo wifi = DBWifiUtil.getConnectionInfo(this);
			if (wifi != null) {
				String macAddress = wifi.getBSSID();
				QLog.d("mac", "route mac : " + macAddress);
				if (!TextUtils.isEmpty(macAddress)) {
					showBindCurrentDeviceDialog(macAddress.replace(":", ""));
				} else {
					showToast("无法获得路由器mac地址，请连接到wifi后再试。");
				}
			}			
			break;
		case R.id.scanTwoCode: //扫描二维码
			qStartActivityForResult(MipcaActivityCapture.class, myBundle, ROUTEREQUEST);
			break;
		case R.id.addTwoCode: //增加二维码
			// Trimmed and stripped of colons so a MAC typed with separators is sent in the same
			// form as one taken from the BSSID.
			String mac = mInputTwoCode.getText().toString().trim().replace(":", "");
			if (!TextUtils.isEmpty(mac)) {
				addCloudRoute(mac);
			} else {
				showToast("请输入云碟背后的Mac信息");
			}			
			break;
		case R.id.prompt_view:
			// Retry from the load-error view: when offline it only shows a toast and returns, and
			// otherwise it reloads the list.
			if (!Globals.isNetworkAvailable(ManageCloudRouteActivity.this)) {
				showToast(getString(R.string.net_network_error));
				return;
			}

			getCloudRoute();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends rmac and the new remark. The server message is shown as a toast whatever the status,
	 * but the local row changes only when the status code is 0. On a network error only a toast is
	 * shown and the list stays as it was.
	 */
	private void updateRouteRemark(final String mac, final String remark, final int position) {
		String url = "https://api.example/api/ApiTransfer/DaboApi";
		QLog.d("url", url);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new DaboAuthRequest(
				Method.POST, url, "/2/subagent/updateremark", new Listener<String>() {
					@Override
					public void onResponse(String response) {
						QLog.d("json", response);
						// Only a response accepted by daboApiRequestResult is parsed; otherwise
						// the response is dropped without a toast.
						if (daboApiRequestResult(response)) {

							UpdateRouterRemarkResult result = (UpdateRouterRemarkResult) ResultUtils.getResult(ServiceMap.UPDATE_ROUTE_REMARK, response);
							if (result != null) {
								showToast(result.meassage);
								if (result.bstatus.code == 0) { // 成功
									
									//修改本地存储路由器备注
									if (position < mAdapter.getData().size() && position >= 0) {
										mAdapter.getData().get(position).remark = remark;
										mAdapter.notifyDataSetChanged();
										Message msg = Message.obtain();
										// When the screen was opened without a GetAllRouteData, a
										// fresh holder is created so the handler always receives
										// that type.
										if (!(data instanceof GetAllRouteData)) {
											data = new GetAllRouteData();
										}
										((GetAllRouteData) data).routes = mAdapter.getData();
										msg.obj = data;
										ManageRouteActivity.myHandler.sendMessage(msg);
									}
								}
							}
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
				Map<String, String> params = new HashMap<String, String>();
				params.put("rmac", mac);
				params.put("remark", remark);
				QLog.d("params", params.toString());
				return params;
			}
		}, TAG);
	}
	
	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * From the bind screen, back returns to the list only when the list has routes; with an empty
	 * list, or when the list is already showing, the activity finishes. mAdapter exists from
	 * initView on, so the size check is reached only after onCreate.
	 */
	private void goBack() {
		// 显示添加路由器视图且已有路由器时，返回路由器列表，否则退出
		if (noRouterView != null && noRouterView.isShown() && mAdapter.getData().size() != 0) {		
			hideAddRouterView();
		} else {
			this.finish();
		}
	}
	

	private void initView() {
		mContent = getWindow().findViewById(android.R.id.content);
		mContent.setEnabled(false);

		ivLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		mBindReminder.setOnClickListener(this);
		
		bindSuccessDialog = new ExitCompileDialog(this, R.style.ShowDialog);

		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() { // 刷新获取路由器状态
			@Override
			public void onRefresh() {
				getCloudRoute();
			}
		});
		mListView = mPullToRefresh.getRefreshableView();
		mAdapter = new RouteListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions from the refreshable list run one ahead of the adapter data, so
				// position 3 edits route index 2; the range check drops position 0 and any row
				// past the data.
				int i = position - 1;
				if (i < mAdapter.getData().size() && i >= 0) {
					showUpdateRemarkDialog(mAdapter.getData().get(i).rmac, i);
				}
			}
		});

		// No network fetch happens here: with a GetAllRouteData in the bundle the list is filled
		// from it, and otherwise the bind view opens at once.
		data = myBundle.getSerializable("routes");
		if (data != null && data instanceof GetAllRouteData) {
			mAdapter.setData(((GetAllRouteData) data).routes);
			mAdapter.notifyDataSetChanged();
		} else {
			showAddRouterView();
		}
	}

	/**
	 * Ends the refresh animation, then inflates the error stub the first time. A second inflate of
	 * a ViewStub throws IllegalStateException, so later failures land in the catch, and making the
	 * stub visible there shows the view inflated earlier. The stub's refresh button is hidden, and
	 * the whole container is clickable to retry.
	 */
	private void loadDataFail() {
		try {
			mPullToRefresh.onRefreshComplete();
			errorViewContainer = (RelativeLayout) errorViewStub.inflate();
			errorViewContainer.findViewById(R.id.btn_refresh).setVisibility(View.GONE);
			errorViewContainer.setOnClickListener(this);
		} catch (IllegalStateException e) {
			errorViewStub.setVisibility(View.VISIBLE);
		}
		tvRight.setVisibility(View.INVISIBLE);
	}
	
	
	
	/**
	 * 获取路由器信息
	 */
	private void getCloudRoute() {
		// Shows the spinner even when the reload did not start from a pull, for example after a
		// bind or a retry.
		mPullToRefresh.setRefreshing();
		String url = "https://api.example/api/ApiTransfer/DaboApi";
		QLog.d("url", url);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new DaboAuthRequest(
				Method.POST, url, "/2/subagent/routers", new Listener<String>() {
					private GetAllRouteResult result;

					@Override
					public void onResponse(String response) {
						QLog.d("json", "返回数据" + response);
						// A rejected or failed response goes to loadDataFail, which ends the
						// refresh and shows the error view.
						if (daboApiRequestResult(response)) {
							result = (GetAllRouteResult) ResultUtils.getResult(ServiceMap.ROUTE, response);
							if(errorViewContainer!=null&&errorViewContainer.isShown()){
								errorViewContainer.setVisibility(View.GONE);
							}
							
							// An empty list switches to the bind view without calling setData, so
							// the adapter keeps the rows it already had.
							if(result.data.routes.size()==0){
								showAddRouterView();
							}else{
								mAdapter.setData(result.data.routes);
								mAdapter.notifyDataSetChanged();
								hideAddRouterView();
							}
							// Runs after setData so the connected BSSID is compared against the
							// fresh routes.
							hideEmmediatelyBind(); // 更新立即绑定提示
							Message msg = Message.obtain();
							if (!(data instanceof GetAllRouteData)) {
								data = new GetAllRouteData();
							}
							((GetAllRouteData) data).routes = result.data.routes;
							msg.obj = data;
							ManageRouteActivity.myHandler.sendMessage(msg);
							mPullToRefresh.onRefreshComplete();
						} else {
							loadDataFail();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(getString(R.string.net_network_error));
						loadDataFail();
					}
				}) {
			@Override
			protected java.util.Map<String, String> getParams() throws com.android.volley.AuthFailureError {
				// Only a Content-Length entry is added to param before it is returned as the form
				// body.
				param.put("Content-Length", "0");
				return param;
			};
		}, TAG);
	}
	
	/**
	 * 没有路由器的提示及绑定
	 */
	private void showAddRouterView() {
		mListContainer.setVisibility(View.GONE);
		title.setText(R.string.bind_cloud);
		try { // 动态添加无路由器视图
			noRouterView = (ScrollView) viewStub.inflate();
			Button scanTwoCode = (Button) noRouterView.findViewById(R.id.scanTwoCode);
			scanTwoCode.setOnClickListener(this); //扫描二维码
			
			Button addTwoCode = (Button) noRouterView.findViewById(R.id.addTwoCode);
			addTwoCode.setOnClickListener(this);
			
			mInputTwoCode = (EditText) noRouterView.findViewById(R.id.input_two_code);
			mInputTwoCode.setOnTouchListener(inputTwoCode);
			// TYPE_NULL keeps the system keyboard closed; input comes from the dialog opened by
			// inputTwoCode.
			mInputTwoCode.setInputType(InputType.TYPE_NULL); 
		} catch (IllegalStateException e) {
			viewStub.setVisibility(View.VISIBLE);
		}
		tvRight.setVisibility(View.INVISIBLE); // 隐藏添加路由器按钮
		if (MainApp.needBind) {
			WifiInfo wifi = DBWifiUtil.getConnectionInfo(this);
			if (wifi != null) {
				String macAddress = wifi.getBSSID();
				QLog.d("mac", "route mac : " + macAddress);
				if (!TextUtils.isEmpty(macAddress)) {
					showBindCurrentDeviceDialog(macAddress.replace(":", ""));
				}
			}
		}
	}
	
	/**
	 *  隐藏软键盘
	 */
    @SuppressLint("NewApi")
    private void hideSoftInputMethod(EditText ed){
        // On API 11 and up the text is made selectable; older versions fall back to TYPE_NULL
        // input.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
               ed.setTextIsSelectable(true);
        } else {                
               ed.setInputType(InputType.TYPE_NULL);
            }
    }
	
	/**
	 * 退出绑定路由器视图，返回路由器列表
	 */
	private void hideAddRouterView() {
		title.setText(R.string.manage_route);
		mListContainer.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.VISIBLE);
		if (noRouterView != null && noRouterView.isShown()) {
			noRouterView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 绑定成功，隐藏提示
	 */
	private void hideEmmediatelyBind() {
		// Compares the connected BSSID, stripped of colons, with each route's rmac. String.equals
		// is case-sensitive, so a match needs the same letter case on both sides. On the first
		// match, a visible reminder fades out over 500 ms and MainApp.needBind is cleared, which
		// stops onResume and showAddRouterView from prompting again.
		WifiInfo wifi = DBWifiUtil.getConnectionInfo(this);
		if (wifi != null) {
			String mCurrentRouteAddress = wifi.getBSSID();
			if (!TextUtils.isEmpty(mCurrentRouteAddress)) {
				mCurrentRouteAddress = mCurrentRouteAddress.replace(":", "");
			}
			for (Route route : mAdapter.getData()) {
				if (route.rmac.equals(mCurrentRouteAddress)) {					
					if (mBindReminder.isShown()) {
						Globals.animHideShowView(mBindReminder, null, 0, false, 500);
						MainApp.needBind = false;
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 100 is the value ROUTEREQUEST starts with. The scanner's "data" extra is passed on
		// unchanged, without the colon stripping applied to typed input.
		case 100:
			if (resultCode == RESULT_OK) {
				String code = data.getStringExtra("data");
				if (code != null) {
					QLog.i("code", code);
					addCloudRoute(code);
				}
			}
			break;
		}
	}
	
	private void showUpdateRemarkDialog(final String mac, final int position) {
		// A new dialog is made on every row tap, replacing the field's previous reference.
		updateRemarkDialog = new SetRemarkDialog(this, R.style.ShowDialog);
		updateRemarkDialog.show();
		TextView tvCancel = (TextView) updateRemarkDialog.findViewById(R.id.tv_cancel);
		TextView tvSure = (TextView) updateRemarkDialog.findViewById(R.id.tv_sure);
		final EditText etRemark = (EditText) updateRemarkDialog.findViewById(R.id.et_remark);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateRemarkDialog.dismiss();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty after trim and is rejected with a toast.
				String remark = etRemark.getText().toString().trim();
				if (!TextUtils.isEmpty(remark)) {
					updateRemarkDialog.dismiss();
					updateRouteRemark(mac, etRemark.getText().toString().trim(), position);
				} else {
					showToast("请填写备注");
				}
			}
		});
	}
	
	/**
	 * Shows a progress dialog and posts rmac with an empty remark. Every path, whether accepted,
	 * rejected, unparsable or a network error, closes the progress dialog.
	 */
	private void addCloudRoute(final String mac) {
		onShowProgressDlg("正在绑定...");
		String url = "https://api.example/api/ApiTransfer/DaboApi";
		QLog.d("text", url);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new DaboAuthRequest(
				Method.POST, url, "/2/subagent/router", new Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						QLog.d("text", "返回数据" + response);
						try {
							BaseResult<AddRouteResult> result = ResultUtils.getResult(response, AddRouteResult.class);
							// Copies the top-level message into bstatus so that
							// daboApiRequestResult and the "OK" check both see it.
							result.bstatus.meassage = result.meassage;
							if (daboApiRequestResult(result.bstatus)) {
								cancelProgressDlg();
								// Only the exact message "OK" counts as bound; then the success
								// dialog opens and the list reloads. Any other accepted message
								// just closes the progress dialog.
								if (result.bstatus.meassage.equals("OK")) {
									showBindSuccessDialog();
									getCloudRoute();
								} 
							} else {
								cancelProgressDlg();
							}
						} catch (JSONException e) {
							// Reports the raw response to analytics before telling the user about
							// the network error.
							MobclickAgent.reportError(MainApp.getContext(), "json解析异常，json数据为\n" + response);
							cancelProgressDlg();
							showToast(getString(R.string.net_network_error));
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgressDlg();
						showToast(getString(R.string.net_network_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("rmac", mac);
				params.put("remark", "");
				return params;
			}
		}, TAG);
	}
	
	/**
	 * Reuses the dialog built in initView, hides its cancel button and widens the confirm button
	 * to 130 dp converted to pixels.
	 */
	private void showBindSuccessDialog() {
		bindSuccessDialog.show();
		TextView title = (TextView) bindSuccessDialog.findViewById(R.id.TextView01);
		title.setText(getString(R.string.bind_success));
		TextView content = (TextView) bindSuccessDialog.findViewById(R.id.tv_prompt);
		content.setText(getString(R.string.bind_success_tip));
		TextView tvCancel = (TextView) bindSuccessDialog.findViewById(R.id.tv_cancel);
		tvCancel.setVisibility(View.GONE);
		TextView tvSure = (TextView) bindSuccessDialog.findViewById(R.id.tv_sure);
		tvSure.getLayoutParams().width = (int) BitmapHelper.dip2px(this, 130);
		tvSure.setText(getString(R.string.close));
		tvSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bindSuccessDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only ever shows the reminder; hiding it is left to hideEmmediatelyBind.
		if (MainApp.needBind) {
			mBindReminder.setVisibility(View.VISIBLE);
		}
	}
	
	private void showBindCurrentDeviceDialog(final String macAddress) {
		// Skips the offer while one is already on screen, so the bind reminder and
		// showAddRouterView cannot stack two of them.
		if (bindCurrentDevice == null || !bindCurrentDevice.isShowing()) {
	        bindCurrentDevice = new ExitCompileDialog(this, R.style.ShowDialog);
	        bindCurrentDevice.show();
	        TextView title = (TextView) bindCurrentDevice.findViewById(R.id.TextView01);
	        title.setTextSize(18);
	        title.setTextColor(Color.parseColor("#ffffff"));
	        title.setText("绑定设备");
	        TextView content = (TextView) bindCurrentDevice.findViewById(R.id.tv_prompt);
	        content.setText("是否绑定您当前连接的云碟？");
	        content.setTextSize(16);
	        TextView tvCancel = (TextView) bindCurrentDevice.findViewById(R.id.tv_cancel);
	        tvCancel.setText("取消");
	        TextView tvSure = (TextView) bindCurrentDevice.findViewById(R.id.tv_sure);
	        tvSure.setText("立即绑定");
	        tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindCurrentDevice.dismiss();
				}
	        });
	        tvSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					bindCurrentDevice.dismiss();
					// Binds with the colon-free MAC passed in, the same form that addTwoCode
					// sends.
					addCloudRoute(macAddress);
				}	        	
	        });
	        
	        // Adds a line with the device MAC under the prompt; this is safe to do on every offer
	        // because each offer uses a fresh dialog.
	        LinearLayout container = (LinearLayout) bindCurrentDevice.findViewById(R.id.container);
	        TextView mac = new TextView(this);
	        mac.setText("设备mac：" + macAddress);
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        lp.gravity = Gravity.CENTER;
	        mac.setLayoutParams(lp);
	        mac.setTextColor(Color.parseColor("#afaa9a"));
	        mac.setTextSize(12);
	        container.addView(mac);
		}
	}
}
