/*
 * Serves two router settings from one screen, chosen by the int passed under NET_DHCP: 1 inflates
 * the Wi-Fi rename stub, 2 inflates the DHCP switch stub, and any other value inflates neither.
 * Rename passes onClick checks (Wi-Fi connected, router recognized, name non-empty, access
 * allowed) and a confirmation dialog before renameSSID sends a RenameSSIDCommand. The DHCP button
 * goes straight to changeDHCP, which sends a DHCPCommand. Both requests go to the router IP on
 * port 9559 as JSON with the phone's MAC, and both tasks are cancelled in onDestroy; on success
 * each shows a reconnect dialog leading to NetSettingActivity.
 */
package com.nornelio.client.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.ad.ManageRouteActivity;
import com.nornelio.client.mobile.net.router.BasicRouterJson;
import com.nornelio.client.mobile.net.router.DHCPCommand;
import com.nornelio.client.mobile.net.router.RenameSSIDCommand;
import com.nornelio.client.mobile.net.router.SocketTask;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.DBWifiUtil;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * DHCP切换(2) + WiFi重命名(1)
 *
 */
public class NetDHCPActivity extends BaseActivity {
	/**
	 * Bundle key for the mode int, read once in onCreate; only WIFI_RENAME or DPCP_SETTING makes a
	 * form appear.
	 */
	public static final String NET_DHCP = "net_DHCP";
	/**
	 * Bundle key for a boolean; when true, the DHCP submit button is hidden.
	 */
	public static final String CONNECTION_DHCP = "current_dhcp";
	public static final int WIFI_RENAME = 1;
	public static final int DPCP_SETTING = 2;
	private int flag;
	@From(R.id.title)
	private TextView title;
	@From(R.id.btn_left)
	private ImageView btnLeft;

	@From(R.id.btn_right)
	private ImageView btnRight;
	/**
	 * Each stub is inflated only in the matching branch of init, so views inside the other stub
	 * are never created and their fields stay null.
	 */
	private ViewStub vsRenameSSID;
	private ViewStub vsChangeDHCP;
	// wifi重命名
	private EditText edName;
	// dhcp设置
	private TextView tv_submit;
	// 修改SSID
	private TextView tvSubmitSSID;
	// 修改ssid的task
	SocketTask<RenameSSIDCommand> renameTask;
	// dhcp的通知
	private SocketTask<DHCPCommand> dhcpTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_net_dhcp);
		// getInt returns 0 when the key is absent, which falls to the default branch of init and
		// leaves both stubs uninflated.
		flag = myBundle.getInt(NET_DHCP);
		init();
		btnLeft.setOnClickListener(this);
		// Checked after init so tv_submit already exists in DHCP mode; in rename mode it is null,
		// hence the null check.
		if (myBundle.getBoolean(CONNECTION_DHCP)) {
			if (tv_submit != null) {
				tv_submit.setVisibility(View.GONE);
			}
			
		}
	}

	private void init() {
		switch (flag) {
		case WIFI_RENAME:
			title.setText(R.string.wifi_name_change);
			vsRenameSSID = (ViewStub) findViewById(R.id.vs_rename_wifi);
			vsRenameSSID.inflate();
			edName = (EditText) findViewById(R.id.ed_ap_name);
			if (DBWifiUtil.isDabooRounter(this)) {
				// getSSID wraps a named network in double quotes, so they are removed before the
				// prefix is cut; a quoted SSID of the fixed prefix followed by Home leaves Home in
				// the field.
				String ssid = DBWifiUtil.getConnectionInfo(this).getSSID().replace("\"", "");
				QLog.i("data", "ssid:"+ssid);
				// Only the part after the fixed name prefix is editable; renameSSID adds the
				// prefix back when it sends.
				edName.setText(StringUtils.substringAfter(ssid, "Daboo大博"));
				// 将EditText光标置于末尾
				Editable etext = edName.getText();
				if (etext instanceof Spannable) {
					Spannable spanText = (Spannable) etext;  
					Selection.setSelection(spanText, etext.length());
				} 
			}
			tvSubmitSSID = (TextView) findViewById(R.id.tv_submit_ssid);
			tvSubmitSSID.setOnClickListener(this);
			break;
		case DPCP_SETTING:
			showDHCP();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_submit:
			changeDHCP();
			break;
		case R.id.tv_submit_ssid:
			// The checks run in this order, and each failure shows a toast and stops, so the
			// dialog opens only when all four pass.
			if (!DBWifiUtil.isWifiConnectivity(this)) {
				DBToastUtils.showToast(this, "未连接WiFi");
				return;
			}
			if (!DBWifiUtil.isDabooRounter(this)) {
				DBToastUtils.showToast(this, "请连接至DabooWiFi");
				return;
			}
			if (TextUtils.isEmpty(edName.getText().toString().trim())) {
				DBToastUtils.showToast(this, "未输入新的WiFi名称");
				return;
			}
			// A refused access check sends the user to ManageRouteActivity and closes this screen
			// before any dialog appears.
			if (!DBWifiUtil.accessControl(myBundle, this)) {
				DBToastUtils.showToast(this, getString(R.string.bind_before_setting));
				Intent intent = new Intent(this, ManageRouteActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("WiFi名称修改");
			dialog.setMessage("确认修改后，需要到手机设置页面重新连接大博WiFi，是否确认修改？");
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确认修改", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The request is built only after confirmation because, as the dialog warns,
					// the phone must reconnect to the renamed network afterwards.
					renameSSID();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改SSID
	 */
	private void renameSSID() {
		// Targets the router IP on port 9559, the same endpoint changeDHCP uses.
		renameTask = new SocketTask<RenameSSIDCommand>(
				DBWifiUtil.getRouterIP(this), 9559, this) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				tvSubmitSSID.setEnabled(false);
				tvSubmitSSID.setText("修改中");
				Toast toast = Toast.makeText(NetDHCPActivity.this,
						getString(R.string.operating_wait), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			protected void onPostExecute(BasicRouterJson<RenameSSIDCommand> result) {
				super.onPostExecute(result);
				// Returning on cancel keeps the callback from touching views or opening a dialog
				// after onDestroy has cancelled the task.
				if (isCancelled())
					return;
				tvSubmitSSID.setEnabled(true);
				tvSubmitSSID.setText("确认修改");
				// A null result and a false isSuccess from SocketTask both count as failure; the
				// button is already re-enabled for a retry.
				if (result == null || !isSuccess) {
					Toast.makeText(NetDHCPActivity.this,
							getString(R.string.handle_failed), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NetDHCPActivity.this);
				builder.setTitle(getString(R.string.re_connect_title));
				// The new name is rebuilt from the edit field with the prefix and wrapped in
				// quotes to match the quoted form getSSID reports; the field is read again here,
				// so edits made while the request ran would show.
				builder.setMessage(String.format(
						getString(R.string.re_connect_message), "\"" + "Daboo大博" + edName.getText().toString().trim() + "\""));
				builder.setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								qStartActivity(NetSettingActivity.class,
										myBundle);
							}
						});
				builder.show();

			}
		};
		BasicRouterJson<RenameSSIDCommand> json = new BasicRouterJson<RenameSSIDCommand>();
		RenameSSIDCommand command = new RenameSSIDCommand();
		// The user's trimmed text gets the fixed prefix, so an input of Home sends the prefix
		// followed by Home.
		command.appendRenameSSID("Daboo大博" + edName.getText().toString().trim());
		String data = json.setMac(DBWifiUtil.getMacAddress(this))
			.setCommand(command).toJsonString();
		renameTask.execute(data);
	}

	/**
	 * Either task may be null if its action never ran; cancelling makes its onPostExecute return
	 * before touching views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (renameTask != null) {
			renameTask.cancel(true);
		}
		if (dhcpTask != null) {
			dhcpTask.cancel(true);
		}
	}

	/**
	 * 改成DHCP
	 */
	private void changeDHCP() {
		// Unlike the rename path, a refused access check here opens ManageRouteActivity and closes
		// without a toast.
		if (!DBWifiUtil.accessControl(myBundle, this)) {
			Intent intent = new Intent(this, ManageRouteActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		dhcpTask = new SocketTask<DHCPCommand>(DBWifiUtil.getRouterIP(this), 9559, this) {
			
			// Captured in onPreExecute so the reconnect dialog shows the network the phone was on
			// when the switch was sent; here the quotes from getSSID are kept.
			String ssid;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				tv_submit.setEnabled(false);
				tv_submit.setText("加载中");
				if (DBWifiUtil.isWifiConnectivity(NetDHCPActivity.this)) {
					ssid = DBWifiUtil.getConnectionInfo(NetDHCPActivity.this).getSSID();
				} else {
					ssid = getString(R.string.daboo_wifi);
				}
				Toast toast = Toast.makeText(NetDHCPActivity.this, getString(R.string.operating_wait), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
			@Override
			protected void onPostExecute(BasicRouterJson<DHCPCommand> result) {
				super.onPostExecute(result);
				if (isCancelled()) return;
				tv_submit.setEnabled(true);
				// Restores the DHCP button label that onPreExecute replaced with the loading text.
				tv_submit.setText("切换到DHCP设置");
				if (result == null || !isSuccess) {
					Toast.makeText(NetDHCPActivity.this, getString(R.string.handle_failed), Toast.LENGTH_SHORT).show();
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(NetDHCPActivity.this);
				builder.setTitle(getString(R.string.re_connect_title));
				builder.setMessage(String.format(getString(R.string.re_connect_message), ssid));
				builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						qStartActivity(NetSettingActivity.class, myBundle);
					}
				});
				builder.show();
			}
		};
		BasicRouterJson<DHCPCommand> json = new BasicRouterJson<DHCPCommand>();
		// The DHCP command takes no arguments, so the request carries only it and the phone's MAC.
		DHCPCommand command = new DHCPCommand();
		String data = json.setMac(DBWifiUtil.getMacAddress(this)).setCommand(command).toJsonString();
		dhcpTask.execute(data);
	}

	private void showDHCP() {
		// The title reuses the dhcp_modify string, keeping only the text after the character 到.
		title.setText(StringUtils.substringAfter(getString(R.string.dhcp_modify), "到"));
		vsChangeDHCP = (ViewStub) findViewById(R.id.vs_dhcp_net);
		vsChangeDHCP.inflate();
		// tv_submit exists only after this stub is inflated; it stays null in rename mode, which
		// is why onCreate checks it.
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}
}
