/*
 * Wraps the WifiManager, ConnectivityManager and TelephonyManager system services to switch Wi-Fi,
 * test connectivity and read the current connection's MAC, BSSID, SSID and DHCP gateway. Each
 * method looks up its service from the passed Context on every call, so no state is kept between
 * calls. getMacAddress, isDabooRounter and accessControl read the connection through
 * getConnectionInfo. accessControl compares the connected access point's BSSID with the router
 * MACs carried in a Bundle.
 */
package com.nornelio.client.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.nornelio.client.mobile.domain.Route;
import com.nornelio.client.mobile.domain.response.GetAllRouteResult;

/**
 * wifi管理工具类
 */
public class DBWifiUtil {

	/**
	 * 设置wifi的打开或关闭
	 * @param enabled
	 */
	public static void setWifiEnabled(Context context, boolean enabled) {
		// Both branches pass the flag straight to WifiManager, and its boolean result is
		// discarded.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (enabled) {
			wifiManager.setWifiEnabled(true);
		} else {
			wifiManager.setWifiEnabled(false);
		}
	}
	
	/**
	 * 判断是否有网络连接
	 */
	public static boolean isConnectivity(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A UMTS network type counts as connected only when there is an active network.
		return connectivityManager.getActiveNetworkInfo() != null
				&& (connectivityManager.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED
				|| telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS);
	}
	
	/**
	 * 判断当前是否是wifi连接
	 * @return
	 */
	public static boolean isWifiConnectivity(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network, when nothing is connected, yields false, and so does any
		// non-Wi-Fi network such as mobile data.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取wifi连接信息
	 * @param context
	 * @return
	 */
	public static WifiInfo getConnectionInfo(Context context){
		WifiInfo wifiInfo = null;
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			// Any exception from the lookup or call is printed and swallowed, so callers get null
			// and must check for it.
			wifiInfo = wifiManager.getConnectionInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wifiInfo;
	}
	
	/**
	 * 获取路由器ip
	 * @param context
	 * @return
	 */
	public static String getRouterIP(Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		// formatIpAddress turns the gateway int, which DhcpInfo holds in little-endian byte order,
		// into dotted-quad text.
		String address=Formatter.formatIpAddress(dhcpInfo.gateway);
		return address;
	}
	
	/**
	 * 获取wifi的mac地址
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context){
		WifiInfo wifiInfo=getConnectionInfo(context);
		// Returns an empty string rather than null when there is no connection info or no MAC.
		if (wifiInfo!=null&&wifiInfo.getMacAddress()!=null)return wifiInfo.getMacAddress();
		else return "";
	}

	/**
	 * 判断是否连接到了大博指定的路由器
	 * @param context
	 */
	public static boolean isDabooRounter(Context context) {
		String ssid;				//获取连接到的路由器信息	
		// The SSID is read only while the active network is Wi-Fi; any other state returns false.
		if (isWifiConnectivity(context)) {//若有连接
			// getSSID wraps UTF-8 names in double quotes, which is why the test below searches for
			// a substring instead of checking equality.
			ssid=getConnectionInfo(context).getSSID();
			QLog.i("data", "ssid:"+ssid);
			//判断连接到的是否是大博路由器
			if(ssid.indexOf("Daboo大博")>=0){	//连接的是大博的路由器。
				return true;
			}
			else return false;
		} else
			return false;
	}
	
	/**
	 * 返回的路由器权限控制  
	 * @param bundle
	 * @param context
	 * @return
	 */
	public static boolean accessControl(Bundle bundle,Context context) {
		//获得路由器信息
		Object routes=bundle.getSerializable("routes");
		// A null value, a missing key or any other type under "routes" skips the comparison and
		// falls through to false.
		if (routes instanceof GetAllRouteResult.GetAllRouteData) {
			GetAllRouteResult.GetAllRouteData routesData=(GetAllRouteResult.GetAllRouteData) routes;
			//连接路由的mac地址
		
			String mCurrentRouteAddress=null;
			WifiInfo wifi=DBWifiUtil.getConnectionInfo(context);
			if (wifi!=null) {
				// The BSSID is the MAC of the connected access point. Its colons are stripped, so
				// "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff" and can be compared with route MACs
				// written with or without separators.
				mCurrentRouteAddress=wifi.getBSSID();
				if (!TextUtils.isEmpty(mCurrentRouteAddress)) {
					mCurrentRouteAddress=mCurrentRouteAddress.replace(":", "");
				}
				QLog.i("mac",mCurrentRouteAddress);

				// The first route whose colon-free rmac equals the BSSID returns true. An empty
				// list or no match ends in false.
				for (Route route : routesData.routes) {
					if (route.rmac.replace(":", "").equals(mCurrentRouteAddress)) {
						QLog.i("route","当前连接的路由是自己的");
						return true;
					}
						
				}
			}
		}
		QLog.i("route","当前连接的路由是别人的");
		return false;
	}
}
