/*
 * Probes the WAN status of the connected router and uses the result to decide whether the
 * network-setting entries can be used. onResume and onNewIntent call checkNetwork, which disables
 * the entries and starts a fresh CheckNetworkTask with a JSON WanStatusCommand request. The task
 * sends the request over a socket to the router IP on port 9559, reads lines up to the DABOO_EOF
 * marker and maps the reply to a DaboRouter state. onPostExecute shows that state on the progress
 * circle and enables or disables the entries. A later tap on the circle either restarts the check
 * or opens NetModifyActivity, depending on the state last shown.
 */
package com.nornelio.client.mobile.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.ad.ManageRouteActivity;
import com.nornelio.client.mobile.net.router.BasicRouterJson;
import com.nornelio.client.mobile.net.router.WanStatusCommand;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.DBWifiUtil;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ProgressCircle;
import com.nornelio.client.mobile.view.ProgressCircle.DaboRouter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetSettingActivity extends BaseActivity {
	private @From(R.id.btn_left) ImageView btnLeft;
	private @From(R.id.btn_right) ImageView btnRight;
	private @From(R.id.view_net_setting) View netSetting;
	private @From(R.id.view_rename_wifi) View renameWifi;
	private @From(R.id.title) TextView title;
	private @From(R.id.textView1) TextView textView1;
	private @From(R.id.textView2) TextView textView2;
	private @From(R.id.imageView1) ImageView imageView1;
	private @From(R.id.imageView2) ImageView imageView2;
	private @From(R.id.progresswheel) ProgressCircle progressWheel;
	
	private @From(R.id.tv_rounter) TextView tvRounter;
	/**
	 * Holds only the newest task. checkNetwork replaces it on each call because an AsyncTask can
	 * execute only once, and onPause cancels it.
	 */
	private CheckNetworkTask checkNetworkTask;
	/**
	 * BSSID of the current Wi-Fi with its colons removed. When Wi-Fi is not connected it keeps its
	 * previous value, which is null on the first resume.
	 */
	private String mac;
	@Override
	@TargetApi(11)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_circle);
		title.setText(R.string.network_setting);
		btnLeft.setOnClickListener(this);
		renameWifi.setOnClickListener(this);
		netSetting.setOnClickListener(this);
		progressWheel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			// The action follows the state the circle shows. NORMAL and NOT_DETECTED rerun the
			// check, and the three problem states open NetModifyActivity with net_modify 3 and a
			// different net_result each. Other states, such as DETECTING, do nothing.
			case R.id.progresswheel:
				QLog.i("state", "current state:"+progressWheel.getCurrentState().name()+"\n 是否点击图片"+progressWheel.isIconClicked());
				switch (progressWheel.getCurrentState()) {
				case NORMAL:
					checkNetwork();
					break;
				case NOT_CONNECTED:
					myBundle.putInt("net_modify", 3);
					myBundle.putInt("net_result", 6);//未连接到大博云碟
					qStartActivity(NetModifyActivity.class,myBundle);
					break;
				case EXCEPTION_1:
					myBundle.putInt("net_modify", 3);
					myBundle.putInt("net_result", 5);//无外网连接
					qStartActivity(NetModifyActivity.class,myBundle);
					break;
				case EXCEPTION_2:
					myBundle.putInt("net_modify", 3);
					myBundle.putInt("net_result", 4);//外网断开
					qStartActivity(NetModifyActivity.class,myBundle);
					break;
				case NOT_DETECTED:
					checkNetwork();
					break;
				}
				break;
			case R.id.view_rename_wifi:
				// Only a connection that isDabooRounter accepts may open the DHCP screen. On any
				// other network the entries are greyed out as well.
				if (DBWifiUtil.isDabooRounter(this)) {
					myBundle.putInt("net_DHCP", 1);
					qStartActivity(NetDHCPActivity.class,myBundle);
				}else {
					disableSetting();
					showToast("当前连接wifi不是大博路");
				}
				
				break;
			case R.id.view_net_setting:
				myBundle.putInt("net_modify", 2);
				qStartActivity(NetModifyActivity.class,myBundle);
			default:
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	    if (DBWifiUtil.isWifiConnectivity(this)) {
			mac = DBWifiUtil.getConnectionInfo(this).getBSSID().replace(":","");
		}
		tvRounter.setText("云碟:"+mac);
		// This runs on every return to the screen, so coming back from NetModifyActivity or
		// NetDHCPActivity refreshes the status.
		checkNetwork();
		
	}
	
	/**
	 * The entries stay disabled from the start of a check until onPostExecute picks a state.
	 * NOT_CONNECTED keeps them disabled.
	 */
	private void disableSetting(){
		textView1.setEnabled(false);
		textView2.setEnabled(false);
		imageView1.setEnabled(false);
		imageView2.setEnabled(false);
		netSetting.setEnabled(false);
		renameWifi.setEnabled(false);
	}
	
	private void enableSetting(){
		textView1.setEnabled(true);
		textView2.setEnabled(true);
		imageView1.setEnabled(true);
		imageView2.setEnabled(true);
		netSetting.setEnabled(true);
		renameWifi.setEnabled(true);
	}
	
	/**
	 * Must be called on the UI thread, because execute runs onPreExecute, which touches
	 * progressWheel, on the calling thread. The request is a BasicRouterJson carrying this
	 * device's MAC and a new WanStatusCommand, serialized with toJsonString.
	 */
	private void checkNetwork(){
		disableSetting();
		checkNetworkTask = new CheckNetworkTask(DBWifiUtil.getRouterIP(this), 9559,this);
		BasicRouterJson<WanStatusCommand> json = new BasicRouterJson<WanStatusCommand>();		
		WanStatusCommand command = new WanStatusCommand();
		String data =	json.setMac(DBWifiUtil.getMacAddress(this))
		.setCommand(command)
		.toJsonString();
		checkNetworkTask.execute(data);
	}

	 @Override
	 protected void onPause() {
		super.onPause();
		// cancel(true) returns false when the task has already finished or been cancelled. The
		// circle is therefore reset to NOT_DETECTED only when a running check was interrupted.
		if (checkNetworkTask != null && checkNetworkTask.cancel(true)) {
			progressWheel.setState(DaboRouter.NOT_DETECTED,"检查网络连接");
		}
		
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkNetwork();
	}


	/**
	 * An inner class, so its callbacks can reach progressWheel, myBundle and the activity. The
	 * Context passed to the constructor is not stored.
	 */
	class CheckNetworkTask extends AsyncTask<String, Integer, DaboRouter>{
		private String host;
		private int port;
		public CheckNetworkTask(String host, int port, Context context) {
			super();
			this.host = host;
			this.port = port;
		}
		
		
		public static final String EOF = "DABOO_EOF";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stops checks from overlapping. If the circle still shows DETECTING from an earlier
			// run, this task cancels itself. Because onPostExecute is not called for a cancelled
			// task, the earlier run keeps control of the circle.
			if (progressWheel.getCurrentState() != DaboRouter.DETECTING) {
				progressWheel.setState(DaboRouter.DETECTING,"网络检查中...");
			}else{
				cancel(true);
			}
		}
		
		/**
		 * Returns null after cancellation, any caught failure, or a reply without a known
		 * wanStatus. The router and ownership tests run before the socket opens, so no connection
		 * is made on another network.
		 */
		public DaboRouter check(String data){
			BufferedReader reader = null;
			Writer writer = null;
			Socket client = null;
			try {
				if (isCancelled()) {
					return null;
				}
				if (!DBWifiUtil.isDabooRounter(NetSettingActivity.this)) {
					return DaboRouter.NOT_CONNECTED;
				}
				if(!DBWifiUtil.accessControl(myBundle,NetSettingActivity.this)){
					return DaboRouter.NOT_BELONGTO_ME;
				}
				
				QLog.d("data", data);
				InetSocketAddress addr = new InetSocketAddress(host, port);
				client = new Socket();
				// The connect timeout is 5 s. The 20 s read timeout set below applies to each
				// readLine, and when it expires the resulting SocketTimeoutException leads to
				// null.
				client.connect(addr, 5000);
				writer = new OutputStreamWriter(client.getOutputStream(),"UTF-8");
				writer.write(data);
				writer.flush();
				reader = new BufferedReader(new InputStreamReader(client.getInputStream(),"UTF-8"));
				client.setSoTimeout(20000);
				StringBuffer sb = new StringBuffer();
				String temp = null;
				QLog.i("socket", "socket is connected :"+client.isConnected());
				// Lines are joined without their newlines until the EOF marker or the end of the
				// stream. For example, lines {"a":1 and }DABOO_EOF give {"a":1}.
				while ((temp = reader.readLine()) != null) {
					QLog.i("json", temp);
					int index = temp.indexOf(EOF);
					if (index != -1) {
						sb.append(temp.substring(0, index));
						break;
					}else{
						sb.append(temp);
					}
				}
				writer.close();
				reader.close();
				client.close();
				QLog.d("socket", "socket 连接关闭");
				// A wanStatus of "down" maps to EXCEPTION_1. A wanStatus of "up" also runs
				// Globals.ping, giving NORMAL when the ping succeeds and EXCEPTION_2 when it
				// fails. Any other value falls through to null.
				BasicRouterJson<WanStatusCommand> result = JSON.parseObject(sb.toString().trim(),new TypeReference<BasicRouterJson<WanStatusCommand>>(){});
				if (result == null) {
					return null;
				}else if(result.getCommand() != null && "down".equals(result.getCommand().getWanStatus())){
					return DaboRouter.EXCEPTION_1;
				}else if(result.getCommand() != null && "up".equals(result.getCommand().getWanStatus())){
					return Globals.ping()?DaboRouter.NORMAL:DaboRouter.EXCEPTION_2;
				}
			} catch (SocketTimeoutException e) {
				QLog.d("exception","time out");
			} catch (UnknownHostException e) {
				QLog.d("exception","UnknownHostException");
			} catch (IOException e) {
				QLog.d("exception","IOException");
			} catch (JSONException e) {
				QLog.d("exception","json parse exception");
			} finally {
				if (client != null) {
					try {
						client.close();
					} catch (IOException e) {
						QLog.d("exception","IOException");
					}
				}
			}
			return null;
		}

		@Override
		protected DaboRouter doInBackground(String... params) {
			return check(params[0]);
		}
		
		@Override
		protected void onPostExecute(DaboRouter result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// A null result means the check failed or the reply was not recognized, so a toast
				// is shown and the circle offers a retry.
				if (result == null) {
					showToast(getString(R.string.socket_connnect_error));
					progressWheel.setState(DaboRouter.NOT_DETECTED,"检查网络连接");
				}else {
					switch (result) {
					case NORMAL:
						progressWheel.setState(DaboRouter.NORMAL,"网络运行通畅");
						enableSetting();
						break;
					case NOT_CONNECTED:
						progressWheel.setState(DaboRouter.NOT_CONNECTED,"未连接到大博云碟");
						disableSetting();
						break;
					case EXCEPTION_1:
						progressWheel.setState(DaboRouter.EXCEPTION_1,"检测到1个问题\n点击查看");
						enableSetting();
						break;
					case EXCEPTION_2:
						progressWheel.setState(DaboRouter.EXCEPTION_2,"检测到1个问题\n点击查看");
						enableSetting();
						break;
					// If the router is not bound to this user, the user is sent to
					// ManageRouteActivity and this screen closes.
					case NOT_BELONGTO_ME:
						Intent intent=new Intent(NetSettingActivity.this,ManageRouteActivity.class);
						startActivity(intent);
						DBToastUtils.showToast(NetSettingActivity.this, getString(R.string.bind_before_setting));
						finish();
						break;
					default:
						progressWheel.setState(DaboRouter.NOT_DETECTED,"检查网络连接");
						enableSetting();
						break;
					}
				}
				
			}
		}
	}


}
