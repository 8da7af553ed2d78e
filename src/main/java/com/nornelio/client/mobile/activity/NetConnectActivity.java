/*
 * Collects a PPPoE dial-up account and password and sends them to the router as a JSON command
 * through a SocketTask. Taps arrive in onClick: the submit branch checks that both trimmed fields
 * are non-empty, and changePPPOE then checks router access before it builds and runs the request,
 * while the eye icon toggles password masking. The task disables the submit button while it is
 * pending and, on success, shows a reconnect dialog that leads to NetSettingActivity. The task is
 * kept in a field so onDestroy can cancel it.
 */
package com.nornelio.client.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.ad.ManageRouteActivity;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.net.router.BasicRouterJson;
import com.nornelio.client.mobile.net.router.PPPoeCommand;
import com.nornelio.client.mobile.net.router.SocketTask;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.DBWifiUtil;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.AnimationView;

public class NetConnectActivity extends BaseActivity {

	@From(R.id.ed_broadband)
	private EditText edAccountPwd;
	@From(R.id.et_code)
	private EditText edAccount;
	@From(R.id.tv_submit)
	private TextView tvSubmit;
	// 顶部标题控件
	@From(R.id.title)
	private TextView title;
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.iv_see_pwd)
	private ImageView ivGetAccountPwd;
	@From(R.id.btn_right)
	private ImageView btnRight;
	@From(R.id.view_animation)
	private AnimationView animationView;
	
	private String account;
	private String pwd;
	/**
	 * False at start, so the first tap on the eye icon applies password masking; each later tap
	 * flips between masked and plain text.
	 */
	private boolean isHidden;
	
	/**
	 * Holds only the latest task; onDestroy cancels it and its onPostExecute returns early once
	 * cancelled, so no views are touched after the screen is gone.
	 */
	private SocketTask<PPPoeCommand> pppoeTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_net_connect);
		title.setText(R.string.setting_board);
		tvSubmit.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		ivGetAccountPwd.setOnClickListener(this);
		// The capital-characters flag makes the keyboard offer upper case for the account by
		// default.
		edAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		// Either dimension over its threshold is enough: a 1080x1920 screen passes on width alone
		// and gets 16 points.
		if (AppConstants.WIDTH > 720 || AppConstants.HEIGHT > 1280){
			animationView.setPointNum(16);
		}
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Spannable spanText;
		Editable etext;
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_submit:
			// Only these trimmed copies are checked; changePPPOE reads the two fields again when
			// it builds the command.
			account = edAccount.getText().toString().trim();
			pwd = edAccountPwd.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				DBToastUtils.showToast(this, "拨号账号不能为空");
				return;
			} else if (TextUtils.isEmpty(pwd)) {
				DBToastUtils.showToast(this, "拨号密码不能为空");
				return;
			}
			changePPPOE();
			break;
		case R.id.iv_see_pwd:
			if (isHidden) {
				edAccountPwd.setTransformationMethod(
						HideReturnsTransformationMethod.getInstance());
			} else {
				edAccountPwd.setTransformationMethod(
						PasswordTransformationMethod.getInstance());
			}
			isHidden = !isHidden;
			edAccountPwd.postInvalidate();
			// 切换后将EditText光标置于末尾  
			etext = edAccountPwd.getText();  
			if (etext instanceof Spannable) {
				spanText = (Spannable) etext;  
				Selection.setSelection(spanText, etext.length());
			} 
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pppoeTask != null) {
			pppoeTask.cancel(true);
		}
	}
	
	private void changePPPOE(){
		// When access is refused, the user is sent to ManageRouteActivity and this screen closes,
		// so no task is created.
		if (!DBWifiUtil.accessControl(myBundle, this)) {
			DBToastUtils.showToast(this, getString(R.string.bind_before_setting));
			Intent intent = new Intent(this, ManageRouteActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		pppoeTask = new SocketTask<PPPoeCommand>(DBWifiUtil.getRouterIP(this), 9559, this) {
			
			// Captured before the request runs, so the reconnect dialog names the network the
			// phone was on when the change was sent, or the default Wi-Fi name string when it was
			// not on Wi-Fi.
			String ssid;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				tvSubmit.setEnabled(false);
				tvSubmit.setText("加载中");
				if (DBWifiUtil.isWifiConnectivity(NetConnectActivity.this)) {
					ssid = DBWifiUtil.getConnectionInfo(NetConnectActivity.this).getSSID();
				} else {
					ssid = getString(R.string.daboo_wifi);
				}
				Toast toast = Toast.makeText(NetConnectActivity.this, getString(R.string.operating_wait), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
			@Override
			protected void onPostExecute(BasicRouterJson<PPPoeCommand> result) {
				super.onPostExecute(result);
				if (isCancelled()) return;
				tvSubmit.setEnabled(true);
				tvSubmit.setText("确定");
				// isSuccess comes from SocketTask; a null result and a false flag both count as
				// failure, and the button has already been re-enabled for a retry.
				if (result == null || !isSuccess) {
					Toast.makeText(NetConnectActivity.this, getString(R.string.handle_failed), Toast.LENGTH_SHORT).show();
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(NetConnectActivity.this);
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
		BasicRouterJson<PPPoeCommand> json = new BasicRouterJson<PPPoeCommand>();
		PPPoeCommand command = new PPPoeCommand(edAccount.getText().toString(), edAccountPwd.getText().toString());
		// The request carries this phone's MAC address with the command, serialized to one JSON
		// string that becomes the task's single argument.
		String data = json.setMac(DBWifiUtil.getMacAddress(this)).setCommand(command).toJsonString();
		pppoeTask.execute(data);
	}
}
