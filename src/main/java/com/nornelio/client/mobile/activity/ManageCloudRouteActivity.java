/*
 * Lets the user see their bound routers, add remarks to them, and bind new ones by scanning, by
 * typing a MAC, or from the router behind the current Wi‑Fi. The screen switches between three
 * panels: a pull-to-refresh route list, a scan/entry panel inflated from a ViewStub, and an error
 * panel. showListView and showScanView toggle their visibility and the title. Routes come first
 * from a "routes" extra in the inherited bundle, and later from loadRoutes, which pull-to-refresh,
 * the error panel and a successful bind all trigger. Network calls go through the shared Volley
 * queue, and their listeners update routeAdapter; the static MainApp.showBindReminder flag links
 * the reminder banner to whether the connected router is already listed.
 */
package com.nornelio.client.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.Configs;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.RouteListAdapter;
import com.nornelio.client.mobile.dimen.DensityUtils;
import com.nornelio.client.mobile.domain.Route;
import com.nornelio.client.mobile.domain.response.GetAllRouteResult.GetAllRouteData;
import com.nornelio.client.mobile.domain.response.HttpResponse;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshBase;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;
import com.nornelio.client.mobile.utils.LogUtils;
import com.nornelio.client.mobile.utils.NetworkUtils;
import com.nornelio.client.mobile.utils.ToastUtils;
import com.nornelio.client.mobile.utils.WifiUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.ConfirmDialog;
import com.nornelio.client.mobile.view.RemarkDialog;

import java.io.Serializable;
import java.util.List;

public class ManageCloudRouteActivity extends BaseActivity {

	@ViewInject(id = R.id.pullToRefresh)
	PullToRefreshListView refreshListView;
	@ViewInject(id = R.id.iv_left)
	private ImageView backButton;
	@ViewInject(id = R.id.tv_right)
	private TextView rightButton;
	@ViewInject(id = R.id.title)
	private TextView titleView;
	@ViewInject(id = R.id.list_container)
	LinearLayout listContainer;
	@ViewInject(id = R.id.viewStub)
	private ViewStub contentStub;
	@ViewInject(id = R.id.errorViewStub)
	private ViewStub errorStub;
	@ViewInject(id = R.id.bind_reminder)
	LinearLayout bindReminder;

	private View contentView;
	private ScrollView scanView;
	RelativeLayout errorView;

	private ListView routeListView;
	RouteListAdapter routeAdapter;
	
	/**
	 * Holds whatever Serializable arrived under "routes". Only a GetAllRouteData value fills the
	 * list; anything else, including null, opens the scan panel instead.
	 */
	Serializable routesData;

	/**
	 * Request code for the scanning activity. onActivityResult matches it with the literal 100, so
	 * the two must stay equal.
	 */
	public static int SCAN_REQUEST_CODE = 100;

	ConfirmDialog bindDialog;

	/**
	 * Back leaves the scan panel for the list only when there are routes to show. With an empty
	 * list, or from the list or error panel, it finishes the activity.
	 */
	private void handleBack() {
		if (scanView != null && scanView.isShown()
				&& routeAdapter.getRoutes().size() != 0) {
			ManageCloudRouteActivity.this.showListView();
		} else {
			finish();
		}
	}

	/**
	 * Sends the remark for one router. On status 0 it patches the adapter's route at pos in place
	 * instead of reloading, so pos must still index the same route when the response arrives.
	 */
	private void updateRemark(final String rmac, final String remark,
			final int pos) {
		String url = "https://api.cloudrouter.example/api/ApiTransfer/GatewayApi";
		LogUtils.debug("url", url);
		UpdateRemarkRequest req = new UpdateRemarkRequest(this, Method.POST,
				url, "/2/subagent/updateremark", new Listener<HttpResponse>() {

					@Override
					public void onResponse(HttpResponse response) {
						if (response.status == 0) {
							ToastUtils.showToast(ManageCloudRouteActivity.this,
									getString(R.string.submit_remark_sucess));
							Route route = routeAdapter.getRoutes().get(pos);
							route.remark = remark;
							routeAdapter.notifyDataSetChanged();

						} else {
							ToastUtils.showToast(ManageCloudRouteActivity.this,
									getString(R.string.submit_remark_fail));
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(Configs.ERROR_UNKOWN);
					}
				}, rmac, remark);
		VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(req, GET_LATEST_REQUEST);
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * Wires clicks and pull-to-refresh, sets up the list and dialogs, then picks the first panel
	 * from the passed-in data; it reads the injected views, so it runs after the content view is
	 * set.
	 */
	private void initViews() {
		contentView = getWindow().findViewById(android.R.id.content);
		contentView.setEnabled(false);
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		bindReminder.setOnClickListener(this);
		// Created once here and reused by showBindSuccess, which depends on this having run.
		successDialog = new ConfirmDialog(this, R.style.ShowDialog);
		refreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// An offline refresh is cancelled at once. The error panel appears only if
						// nothing is listed yet, so an existing list stays visible.
						if (!NetworkUtils.isNetworkAvailable(ManageCloudRouteActivity.this)) {
							ToastUtils.showToast(ManageCloudRouteActivity.this, getString(R.string.net_network_error));
							if (refreshListView.isRefreshing()) {
								refreshListView.onRefreshComplete();
							}
							if (routeAdapter.getRoutes().size() == 0){
								showErrorView();
							}
						} else {
							loadRoutes();
						}
					}
				});
		routeListView = refreshListView.getRefreshableView();
		routeAdapter = new RouteListAdapter(this);
		routeListView.setAdapter(routeAdapter);
		routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				ContextThemeWrapper ctw = new ContextThemeWrapper(
						ManageCloudRouteActivity.this, R.style.Popup_Menu);
				// The refreshable list's positions run one ahead of the adapter's indexes: tapping
				// position 1 opens the menu for getRoutes().get(0). The same offset is applied
				// when calling showRemarkDialog.
				final Route route = routeAdapter.getRoutes().get(position - 1);
				PopupMenu popMenu = new PopupMenu(ctw, view);
				popMenu.getMenuInflater().inflate(R.menu.route_item_menu,
						popMenu.getMenu());
				MenuItem remarkItem = popMenu.getMenu().findItem(R.id.remark);
				// A route that already has a remark gets the change label instead of the default
				// one.
				if (!TextUtils.isEmpty(route.remark)) {
					remarkItem.setTitle(R.string.change_remark);
				}

				remarkItem
						.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {

								showRemarkDialog(route.rmac, position - 1);

								// Returning false leaves the click unconsumed, so the menu's
								// normal handling continues.
								return false;
							}

						});
				popMenu.show();
			}
		});

	
		routesData = bundle.getSerializable("routes");
		if (routesData != null && routesData instanceof GetAllRouteData) {
			GetAllRouteData data = (GetAllRouteData) routesData;
			routeAdapter.setRoutes(data.routes);
			routeAdapter.notifyDataSetChanged();
		}else{
			showScanView();
		}

	}

	/**
	 * Builds a fresh RemarkDialog on each call. Empty input keeps the dialog open with a toast;
	 * otherwise the dialog closes and updateRemark runs with the same rmac and list index.
	 */
	private void showRemarkDialog(final String rmac, final int position) {
		remarkDialog = new RemarkDialog(this, R.style.ShowDialog);
		remarkDialog.show();
		TextView cancelView = (TextView) remarkDialog
				.findViewById(R.id.tv_cancel);
		TextView sureView = (TextView) remarkDialog.findViewById(R.id.tv_sure);
		final EditText remarkInput = (EditText) remarkDialog
				.findViewById(R.id.et_remark);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remarkDialog.dismiss();
			}
		});

		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String remark = remarkInput.getText().toString();
				if (TextUtils.isEmpty(remark)) {
					showToast("备注不能为空");
				} else {
					remarkDialog.dismiss();
					updateRemark(rmac, remark, position);
				}
			}
		});
	}

	/**
	 * Binds the given MAC under a progress dialog that both the success and the error path
	 * dismiss.
	 */
	final void bindRouter(final String rmac) {
		showProgressDialog("正在绑定...");
		String url = "https://api.cloudrouter.example/api/ApiTransfer/GatewayApi";
		LogUtils.debug("text", url);
		BindRouterRequest request = new BindRouterRequest(this, Method.POST, url, "/2/subagent/router", new Listener<HttpResponse>() {
					@Override
					public void onResponse(HttpResponse response) {
						dismissProgressDialog();
						if (response.status == 0) {
							// Success reloads the list from the server, switches to it, closes any
							// open bind prompt and then shows the success dialog.
							loadRoutes();
							showListView();

							if (bindDialog != null && bindDialog.isShowing()) {
								bindDialog.dismiss();
							}
							showBindSuccess();
						} else {
							showToast("绑定失败");
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						showToast(Configs.ERROR_UNKOWN);
					}
				}, rmac);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, GET_LATEST_REQUEST);
	}

	/**
	 * Does nothing while a prompt is already showing, so repeated taps do not stack dialogs.
	 * Otherwise it builds a new dialog and appends a MAC line to its container, for example
	 * 123456789ABC for a BSSID of 12:34:56:78:9A:BC.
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
			promptText.setText("是否绑定您当前连接的云碟？");
			promptText.setTextSize(16);
			TextView cancelButton = ((TextView) bindDialog
					.findViewById(R.id.tv_cancel));
			cancelButton.setText("取消");
			TextView okButton = ((TextView) bindDialog
					.findViewById(R.id.tv_sure));
			okButton.setText("立即绑定");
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
					bindRouter(cloudRouterMac);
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

	@Override
	protected void onResume() {
		super.onResume();
		// Only ever shows the banner; hiding it is left to hideBindReminder after routes load.
		if (MainApp.showBindReminder){
			bindReminder.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left:
			handleBack();
			break;
		case R.id.scanTwoCode:
			// The current bundle is forwarded to the scanning activity, and its result comes back
			// through onActivityResult.
			openActivityForResult(MipcaActivityCapture.class, bundle, SCAN_REQUEST_CODE);
			break;
		case R.id.tv_right:
			showScanView();
			break;
		case R.id.addTwoCode:
			// Colons are stripped, so a typed 12:34:56:78:9A:BC is sent as 123456789ABC, the same
			// form used for BSSIDs.
			String newMac = twoCodeInput.getText().toString().trim()
					.replace(":", "");
			if (!TextUtils.isEmpty(newMac)) {
				bindRouter(newMac);
			} else {
				showToast("请输入云碟背后的Mac信息");
			}
			break;

		case R.id.prompt_view:
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showToast(getString(R.string.net_network_error));
			} else {
				loadRoutes();
			}
			break;
		case R.id.bind_reminder:
			WifiInfo wifiInfo = WifiUtils.getWifiInfo(this);
			// Without Wi‑Fi info the tap is ignored without feedback; a missing BSSID gets a
			// toast.
			if (wifiInfo != null) {
				String routerMac = wifiInfo.getBSSID();
				LogUtils.debug("mac", "route mac : " + routerMac);
				if (!TextUtils.isEmpty(routerMac)) {
					showBindDialog(routerMac.replace(":", ""));
				} else {
					showToast("无法获得路由器mac地址，请连接到wifi后再试。");
				}
			}
			break;
		}
		
		
	}

	/**
	 * The error stub can be inflated only once. Later calls throw IllegalStateException and fall
	 * back to making the stub visible, which shows the panel inflated earlier. Either way the
	 * list's refresh indicator is stopped first.
	 */
	final void showErrorView() {
		try {
			refreshListView.onRefreshComplete();
			errorView = (RelativeLayout) errorStub.inflate();
			errorView.findViewById(R.id.btn_refresh).setVisibility(View.GONE);
			errorView.setOnClickListener(this);
		} catch (IllegalStateException e) {
			errorStub.setVisibility(View.VISIBLE);
		}
		rightButton.setVisibility(View.INVISIBLE);
	}

	final void loadRoutes() {
		// Shows the refresh indicator for the whole request; both listeners end it.
		refreshListView.setRefreshing();
		String url = "https://api.cloudrouter.example/api/ApiTransfer/GatewayApi";
		LogUtils.debug("url", url);
		LoadRoutesRequest req = new LoadRoutesRequest(this, Method.POST, url, "/2/subagent/routers", new Listener<HttpResponse>() {
					@Override
					public void onResponse(HttpResponse response) {
						refreshListView.onRefreshComplete();
						if (response.status == 0) {
							// The server list replaces the adapter's contents. hideBindReminder
							// runs after that, so it checks the new list.
							routeAdapter.setRoutes(response.routerlist);
							hideBindReminder();
							routeAdapter.notifyDataSetChanged();
							showListView();
						} else {
							showToast("加载云碟失败");
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (refreshListView.isRefreshing()) {
							refreshListView.onRefreshComplete();
						}
						// A failed load shows the error panel only when nothing is listed;
						// otherwise the old list stays and a toast appears.
						if (routeAdapter.getRoutes().size() == 0) {
							showErrorView();
						}else{
							showToast(Configs.ERROR_UNKOWN);
						}
					}
				});
		VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(req, GET_LATEST_REQUEST);
	}

	// Hides the soft keyboard when the MAC input is released
	private View.OnTouchListener scanTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false below lets the EditText still handle the touch, so focus and cursor
			// placement behave as usual.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(v.getContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			return false;
		}
	};

	/**
	 * Set only once the scan panel is inflated. The addTwoCode click reads it, and that button
	 * exists only inside the same inflated panel.
	 */
	EditText twoCodeInput;

	/**
	 * Hides the list and shows the bind panel, inflating its stub on first use; the catch makes
	 * later calls reuse the inflated panel. While the bind reminder is pending, it also offers to
	 * bind the router behind the current Wi‑Fi.
	 */
	final void showScanView() {
		listContainer.setVisibility(View.GONE);
		titleView.setText(R.string.bind_cloud);
		try {
			scanView = (ScrollView) contentStub.inflate();
			Button scan = (Button) scanView.findViewById(R.id.scanTwoCode);
			scan.setOnClickListener(this);
			Button addTwoCode = (Button) scanView.findViewById(R.id.addTwoCode);
			addTwoCode.setOnClickListener(this);
			twoCodeInput = (EditText) scanView.findViewById(R.id.input_two_code);
			twoCodeInput.setOnTouchListener(scanTouchListener);
			// TYPE_CLASS_TEXT lets the soft keyboard open for this field so a MAC can be typed.
			twoCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
		} catch (IllegalStateException e) {
			contentStub.setVisibility(View.VISIBLE);
		}
		rightButton.setVisibility(View.INVISIBLE);
		if (MainApp.showBindReminder) {
			WifiInfo wifiInfo = WifiUtils.getWifiInfo(this);
			if (wifiInfo != null) {
				String routerMac = wifiInfo.getBSSID();
				LogUtils.debug("mac", "route mac : " + routerMac);
				if (!TextUtils.isEmpty(routerMac)) {
					showBindDialog(routerMac.replace(":", ""));
				} 
			}
		}
	}

	/**
	 * The error panel is hidden whenever it exists; the scan panel is hidden only if it is
	 * currently shown.
	 */
	final void showListView() {
		titleView.setText(R.string.manage_route);
		listContainer.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		if (scanView != null && scanView.isShown()) {
			scanView.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares the current Wi‑Fi BSSID, colons removed, with each listed rmac. On a match it
	 * animates the banner away and clears the app-wide flag, but only while the banner is visible.
	 */
	final void hideBindReminder() {
		WifiInfo wifiInfo = WifiUtils.getWifiInfo(this);
		if (wifiInfo != null) {
			String routerMac = wifiInfo.getBSSID();
			if (!TextUtils.isEmpty(routerMac)) {
				routerMac = routerMac.replace(":", "");
			}
			List<Route> routes = routeAdapter.getRoutes();
			for (Route route : routes) {
				if (route.rmac.equals(routerMac)) {
					if (bindReminder.isShown()) {
						NetworkUtils.hideWithAnimation(bindReminder, null, 0,
								false, 500);
						MainApp.showBindReminder = false;
					}
					break;
				}
			}
		} 
	}

	ConfirmDialog successDialog;

	/**
	 * Reconfigures the shared success dialog each time: it hides the cancel button and sets the
	 * close button's width to 130 dp through its layout params.
	 */
	final void showBindSuccess() {
		successDialog.show();
		TextView titleView = (TextView) successDialog
				.findViewById(R.id.TextView01);
		titleView.setText(getString(R.string.bind_success));
		TextView promptText = ((TextView) successDialog
				.findViewById(R.id.tv_prompt));
		promptText.setText(getString(R.string.bind_success_tip));
		TextView cancelButton = ((TextView) successDialog
				.findViewById(R.id.tv_cancel));
		cancelButton.setVisibility(View.GONE);
		TextView closeButton = ((TextView) successDialog
				.findViewById(R.id.tv_sure));
		ViewGroup.LayoutParams p = closeButton.getLayoutParams();
		p.width = (int) DensityUtils.dp2px(this, 130);
		closeButton.setText(getString(R.string.close));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				successDialog.dismiss();
			}
		});
	}

	RemarkDialog remarkDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				// The scanner's result string under "data" is bound as it is, with no colon
				// stripping; a null result is ignored.
				String rmac = data.getStringExtra("data");
				if (rmac != null) {
					LogUtils.info("code", rmac);
					bindRouter(rmac);
				}
			}
			break;

		}
	}

	/**
	 * initViews comes last because it may call showScanView, which replaces the title set here
	 * with the bind title.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_manage_cloud_route);
		titleView.setText(this.getResources().getString(R.string.manage_route));
		titleView.setPadding(50, 0, 0, 0);
		rightButton.setText(this.getResources().getString(R.string.add_route));
		initViews();
	}

}
