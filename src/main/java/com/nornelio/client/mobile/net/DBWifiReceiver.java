/*
 * When a broadcast arrives and Wi-Fi is connected with connection info available, this asks the
 * server whether the device needs binding and stores the answer in MainApp.needBind. The request
 * is a POST to PUBLICDABO. It carries the relative CHECK_DEVICE_STATE path in its url header, plus
 * the access point's BSSID and the app version.
 */
package com.nornelio.client.mobile.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.CheckDeviceStateResult;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.DBWifiUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听wifi是否连接的广播接收器
 */
public class DBWifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (DBWifiUtil.isWifiConnectivity(context)) {
            final WifiInfo info = DBWifiUtil.getConnectionInfo(context);
            if (info != null) {
                // The request runs asynchronously on the Volley queue. info is captured final so
                // getParams can read it when the request is sent.
                VolleySingleton.getInstance(context).addToRequestQueue(new DaboAuthRequest(Request.Method.POST, RequestURL.PUBLICDABO, RequestURL.CHECK_DEVICE_STATE, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            CheckDeviceStateResult result = JSON.parseObject(response, CheckDeviceStateResult.class);
                            // A null result, or any code other than 2010, clears the flag, so a
                            // later check can undo an earlier true.
                            if (result != null && result.Code == 2010) {
                                MainApp.needBind = true;
                            } else {
                                MainApp.needBind = false;
                            }
                        } catch (JSONException exception) {
                            // On unparsable JSON the flag keeps its previous value, and the raw
                            // response is reported through MobclickAgent.
                            MobclickAgent.reportError(MainApp.getContext(), "DBWifiReceiver json解析异常，json数据为\n" + response);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DBToastUtils.showToast(context, R.string.net_network_error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // Colons are stripped from the BSSID, so aa:bb:cc:dd:ee:ff is sent as
                        // aabbccddeeff.
                        params.put("rmac", info.getBSSID().replace(":", ""));
                        params.put("V", MainApp.getContext().versionName);
                        return params;
                    }
                });
            }

        }

    }
}
