/*
 * Shows one of two network screens, selected by the NET_MODIFY int in the launching bundle.
 * SETTING_NET inflates the connection-type choices and asks the router over a TCP socket which
 * type it currently uses. NET_BREAK inflates an error panel whose text depends on the NET_RESON
 * reason code. For NET_NOT_CONNECT, tapping the panel switches to the settings choices.
 * NetworkTask runs the socket exchange off the main thread and marks the reported type with a
 * check icon. onDestroy cancels the task and dismisses its progress dialog.
 */
package com.nornelio.client.mobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.ad.ManageRouteActivity;
import com.nornelio.client.mobile.net.router.NetworkTypeCommand;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.DBWifiUtil;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 设置网络界面
 */
public class NetModifyActivity extends BaseActivity {

    public static final String NET_MODIFY = "net_modify";
    @From(R.id.btn_left)
    private ImageView btnLeft;

    @From(R.id.btn_right)
    private ImageView btnRight;

    @From(R.id.title)
    private TextView title;

    // 开板路由
    private View view_board_net;

    // 自动配置（dhcp）
    private View view_pppoe_net;

    public static final int SETTING_NET = 2;
    public static final int NET_BREAK = 3;
    public static final int NET_NOT_CONNECT = 4;
    public static final int WAN_NOT_CONNECT = 5;
    public static final int DABOO_NOT_CONNECT = 6;
    /**
     * 表示到底是哪个界面进入该activity
     */
    private int flag;

    private ImageView iv_check;
    private ImageView iv_check2;

    private ViewStub vsNetSetting;

    private ViewStub vsNetBreak;

    public static final String NET_RESON = "net_result";
    private View viewNetBreak;

    /**
     * Held so onDestroy can cancel the request and dismiss its progress dialog; it stays null
     * unless getNetworkType passed its access check.
     */
    private NetworkTask networkTypeTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_net_modify);
        // Bundle.getInt returns 0 when NET_MODIFY is absent, which matches no case in init, so
        // only the bare layout is shown.
        flag = myBundle.getInt(NET_MODIFY);
        init();
        btnLeft.setOnClickListener(this);
    }

    /**
     * 初始化操作
     */
    private void init() {

        switch (flag) {
            case SETTING_NET://云碟联网设置用户选择联网方式
                showSetNet();
                break;
            case NET_BREAK://处理网络异常原因
                title.setText(R.string.net_detection_result);

                // A ViewStub can be inflated only once; the break panel and the settings panel
                // come from separate stubs, so both can appear on one screen.
                vsNetBreak = (ViewStub) findViewById(R.id.vs_net_break_prompt);
                vsNetBreak.inflate();
                viewNetBreak = findViewById(R.id.view_net_break);
                TextView tvRounter = (TextView) findViewById(R.id.textView2);
                ivArrow = findViewById(R.id.iv_arrow);

                // A missing reason reads as 0 and matches no case, leaving the inflated panel with
                // its layout's default text.
                int netFlag = myBundle.getInt(NET_RESON);//获取网络异常原因
                switch (netFlag) {
                    case NET_NOT_CONNECT://路由器未联网
                        // Only the "router not online" reason makes the panel clickable; the other
                        // reasons hide the arrow and offer no way forward.
                        viewNetBreak.setOnClickListener(this);
                        tvRounter.setText(R.string.rounter_not_connect_net);
                        break;
                    case WAN_NOT_CONNECT://网线未连接
                        SpannableStringBuilder builderFirst = new SpannableStringBuilder(
                                getString(R.string.wan_not_connect_net));
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(
                                getString(R.color.icon_text_press)));
                        // Highlights characters 9 through 20 of the resource text; the string must
                        // be at least 21 characters long or setSpan throws.
                        builderFirst.setSpan(redSpan, 9, 21,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        ivArrow.setVisibility(View.GONE);
                        tvRounter.setText(builderFirst);
                        break;
                    case DABOO_NOT_CONNECT://daboowifi未链接
                        SpannableStringBuilder builder = new SpannableStringBuilder(
                                getString(R.string.daboo_not_connect_net));
                        ForegroundColorSpan red = new ForegroundColorSpan(Color.parseColor(
                                getString(R.color.icon_text_press)));
                        builder.setSpan(red, 17, 28,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        ivArrow.setVisibility(View.GONE);
                        tvRounter.setText(builder);
                        break;
                }
            // The NET_BREAK case has no break, so it continues into default, which only exits the
            // switch.
            default:
                break;
        }
    }

    /**
     * 显示联网设置界面
     */
    private void showSetNet() {
        title.setText(R.string.net_settings);
        vsNetSetting = (ViewStub) findViewById(R.id.vs_net_setting);
        // Inflating the stub creates the two connection-type rows; they can only be looked up
        // after this call.
        vsNetSetting.inflate();

        view_board_net = findViewById(R.id.view_board_net);
        view_board_net.setOnClickListener(this);

        iv_check = (ImageView) findViewById(R.id.iv_check);

        view_pppoe_net = findViewById(R.id.view_dhcp_net);
        view_pppoe_net.setOnClickListener(this);

        iv_check2 = (ImageView) findViewById(R.id.iv_check2);

        // 访问路由器

        getNetworkType();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:// 左按钮返回
                this
                        .finish();
                break;
            case R.id.view_net_break://继续联网
                // vsNetSetting is assigned only inside showSetNet, so this check keeps a second
                // tap from inflating the stub again and starting a second router query.
                if (vsNetSetting == null) {
                    showSetNet();
                }
                break;

            case R.id.view_board_net:// 开板路由联网
                qStartActivity(NetConnectActivity.class, myBundle);
                break;
            case R.id.view_dhcp_net:// 自动配置联网
                // Writes into the shared myBundle, so the value stays in it for any later activity
                // started with the same bundle.
                myBundle.putInt("net_DHCP", 2);
                qStartActivity(NetDHCPActivity.class, myBundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the socket thread. The dialog is dismissed here so it does
        // not outlive this activity's window.
        if (networkTypeTask != null) {
            networkTypeTask.cancel(true);
            if (networkTypeTask.dialog != null) {
                networkTypeTask.dialog.dismiss();
            }
        }
    }


    private View ivArrow;

    private static final String PPPOE = "pppoe";
    private static final String DHCP = "dhcp";


    /**
     * 获取网络连接方式
     */
    private void getNetworkType() {
        // Without access rights the user is sent to ManageRouteActivity and this screen closes, so
        // no router request is made.
        if (!DBWifiUtil.accessControl(this.myBundle, this)) {
            DBToastUtils.showToast(this, getString(R.string.bind_before_setting));
            Intent intent = new Intent(this, ManageRouteActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Connects to port 9559 on the router's address and sends one JSON command carrying
            // the phone's MAC with an empty NetworkTypeCommand.Command.
            networkTypeTask = new NetworkTask(DBWifiUtil.getRouterIP(this), 9559, this);
            NetworkTypeCommand command = new NetworkTypeCommand();
            String jsonString = command.setMac(DBWifiUtil.getMacAddress(this)).setCommand(new NetworkTypeCommand.Command()).toJsonString();
            networkTypeTask.execute(new String[]{jsonString});
        }
    }

    class NetworkTask extends AsyncTask<String, Integer, NetworkTypeCommand> {

        public static final String EOF = "DABOO_EOF";
        ProgressDialog dialog;
        private String host;
        private int port;

        public NetworkTask(String host, int port, Context context) {
            this.host = host;
            this.port = port;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground starts, and dismissed in onPostExecute.
            dialog = new ProgressDialog(NetModifyActivity.this, 0);
            dialog.setTitle("提示");
            dialog.setMessage("获取网络连接方式...");
            dialog.show();
        }


        public NetworkTypeCommand send(String data) {
            Socket client = new Socket();
            try {
                QLog.d("ip", "ip:" + host + ",port:" + port);
                QLog.d("data", data);
                InetSocketAddress addr = new InetSocketAddress(host, port);
                // Allows 5 seconds to connect; the 20-second read timeout is set after the request
                // is written and applies to every readLine.
                client.connect(addr, 5000);
                Writer writer = new OutputStreamWriter(client.getOutputStream(), "UTF-8");
                writer.write(data);
                writer.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                client.setSoTimeout(20000);
                StringBuffer sb = new StringBuffer();
                QLog.i("socket", "socket is connected :" + client.isConnected());
                String temp = null;
                // Lines are joined without newlines until one contains EOF, and the text before
                // the marker is kept. Lines "{\"a\":" and "1}EOF" give "{\"a\":1}". If the stream
                // closes without the marker, everything read so far is used.
                while ((temp = reader.readLine()) != null) {
                    QLog.i("data", temp);
                    int eofIndex = temp.indexOf(EOF);
                    if (eofIndex != -1) {
                        sb.append(temp.substring(0, eofIndex));
                        break;
                    } else {
                        sb.append(temp);
                        continue;
                    }
                }
                QLog.i("json", sb.toString());
                writer.close();
                reader.close();
                client.close();
                QLog.d("socket", "socket 连接关闭");
                // Parses with fastjson; a malformed reply throws JSONException, which is caught
                // below and turns into a null result.
                NetworkTypeCommand resultCommand = JSON.parseObject(sb.toString().trim(), NetworkTypeCommand.class);
                return resultCommand;
            } catch (SocketTimeoutException e) {
                QLog.d("exception", "time out");
            } catch (UnknownHostException e) {
                QLog.d("exception", "UnknownHostException");
            } catch (IOException e) {
                QLog.d("exception", "IOException");
            } catch (JSONException e) {
                QLog.d("exception", "json parse exception");
            } finally {
                try {
                    client.close();
                } catch (IOException e) {
                    QLog.d("exception", "IOException");
                }
            }
            return null;
        }

        @Override
        protected NetworkTypeCommand doInBackground(String... params) {
            return send(params[0]);
        }

        @Override
        protected void onPostExecute(NetworkTypeCommand result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // The dialog is dismissed first, whatever the outcome; the UI is touched only when the
            // task was not cancelled and the reply carries a command.
            if (!isCancelled()) {
                if (result != null) {
                    if (result.getCommand() != null) {
                        QLog.i("result", result.toString());
                        // The reported type is trimmed before comparison. "pppoe" checks the first
                        // row and "dhcp" checks the second row. For "dhcp", current_dhcp is also
                        // recorded in myBundle for the activities started from these rows. Any
                        // other value leaves both rows unchecked.
                        if (PPPOE.equals(result.getCommand().getNetworkType().trim())) {
                            iv_check.setVisibility(View.VISIBLE);
                        } else if (DHCP.equals(result.getCommand().getNetworkType().trim())) {
                            iv_check2.setVisibility(View.VISIBLE);
                            myBundle.putBoolean("current_dhcp", true);
                        }
                    }
                }
            }
        }
    }


}
