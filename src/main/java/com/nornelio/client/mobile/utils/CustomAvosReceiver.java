/*
 * Turns push broadcasts into status-bar notifications. For the matching action, it parses the JSON
 * in the "com.avos.avoscloud.Data" extra and switches on its "type" field to choose the message
 * text and the activity to open. It then posts the notification and, for some types, updates badge
 * dots through MainApp.dots. Any exception is caught and printed, including a null action or a
 * missing extra, so a malformed push is dropped without a notification.
 */
package com.nornelio.client.mobile.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.avos.avoscloud.AVOSCloud;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.NewMainActivity;
import com.nornelio.client.mobile.activity.NotificationListActivity;
import com.nornelio.client.mobile.activity.VoucherCheckActivity;

import org.json.JSONObject;

public class CustomAvosReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals("ijyb.daboowifi.net.action")) {

				JSONObject json = new JSONObject(intent.getExtras().getString(
						"com.avos.avoscloud.Data"));

				QLog.i("json", json.toString());

				// Shared builder setup: app icon, app-name title, vibration, and removal when
				// tapped.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						AVOSCloud.applicationContext)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(
								AVOSCloud.applicationContext.getResources()
										.getString(R.string.app_name))
						.setDefaults(Notification.DEFAULT_VIBRATE)
						.setAutoCancel(true);
				// 创建结果Activity意图来启动
				Intent resultIntent = null;
				PendingIntent resultPendingIntent = null;
				NotificationManager mNotifyMgr = (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
				// Types other than 1, 2 and 200 post nothing.
				switch (json.getInt("type")) {
				case 1: // 云Push功能
					String message = "";
					JSONObject content = json.getJSONObject("content");
					// The message comes from content.isException: "1" and "0" select different
					// strings, and any other value leaves the text empty.
					if (content.optString("isException").equals("1")) {
						message = context.getString(R.string.cloud_exception);
					} else if (content.optString("isException").equals("0")) {
						message = context.getString(R.string.cloud_normal);
					}
					resultIntent = new Intent(AVOSCloud.applicationContext,
							NotificationListActivity.class);
					// Request code 0 with FLAG_UPDATE_CURRENT means a later intent to the same
					// activity updates the existing PendingIntent instead of creating a second
					// one.
					resultPendingIntent = PendingIntent.getActivity(
							AVOSCloud.applicationContext, 0, resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentText(message)
							.setTicker(message)
							.setContentIntent(resultPendingIntent);
					// Each type uses its own fixed ID, so a new push replaces the earlier
					// notification of that type only.
					mNotifyMgr.notify(10085, mBuilder.getNotification());
					MainApp.dots.setDots(R.id.iv_information);
					break;
				case 2:// 优惠码绑定动态
					// The type 2 text is the string nested at content.content.
					message = json.getJSONObject("content").getString("content");
					resultIntent = new Intent(AVOSCloud.applicationContext,
							VoucherCheckActivity.class);
					resultPendingIntent = PendingIntent.getActivity(
							AVOSCloud.applicationContext, 0, resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentText(message)
							.setTicker(message)
							.setContentIntent(resultPendingIntent);
					mNotifyMgr.notify(10086, mBuilder.getNotification());

					break;
				case 200://有新的订单推送
					// For type 200, content is a count. Only a positive count updates the order
					// badge, but the notification is posted either way.
					int orderRemind = json.getInt("content");
					if(orderRemind>0){
						MainApp.dots.setDots(orderRemind,R.id.iv_order_remind);
					}
					resultIntent = new Intent(AVOSCloud.applicationContext,
							NewMainActivity.class);
					resultPendingIntent = PendingIntent.getActivity(
							AVOSCloud.applicationContext, 0, resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentText("您有新的订单，请处理。")
							.setTicker("您有新的订单，请处理。")
							.setContentIntent(resultPendingIntent);
					mNotifyMgr.notify(10087, mBuilder.getNotification());
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
