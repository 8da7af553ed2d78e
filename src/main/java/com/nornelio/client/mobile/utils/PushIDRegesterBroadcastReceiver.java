/*
 * Sends this device's push installation id to the server by POST whenever the broadcast arrives,
 * unless that id was already accepted for the current business ID or the business ID is 0. A reply
 * with status code 1 records the id in AppConstants.pushID and the business in registeredBusiness,
 * so later broadcasts return early; errors are only logged and the next broadcast tries again.
 */
package com.nornelio.client.mobile.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVInstallation;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.domain.ClientBStatus;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.util.Map;

/**
 * 注册推送设备: on each tick of the home screen's alarm, sends this phone's push installation id to
 * the server, until the server has taken it for the logged-in shop (AppConstants.pushID).
 */
public class PushIDRegesterBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = PushIDRegesterBroadcastReceiver.class.getSimpleName();
	/** The shop the installation was registered for: another login registers it again. */
	private static int registeredBusiness;

	@Override
	public void onReceive(Context context, Intent intent) {
		final String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
		final int businessId = UCUtils.getInstance().getBusinessID();
		// registeredBusiness starts at 0 in each process, so after a restart a non-zero business
		// sends once more even if AppConstants.pushID already matches.
		if ((installationId.equals(AppConstants.pushID) && businessId == registeredBusiness) || businessId == 0) {
			return;
		}
		// State changes only on success, so broadcasts arriving before a reply each send their own
		// request; TAG lets the queue cancel them as a group.
		VolleySingleton.getInstance(context).addToRequestQueue(new AuthRequest(Request.Method.POST,
				"http://api.shop.example/api/BusinessInfo/UpdateBusinessInfoByBusinessID", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ClientBStatus status = ResultUtils.getErrorResult(response).bstatus;
						if (status != null && status.code == 1) {
							AppConstants.pushID = installationId;
							registeredBusiness = businessId;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						QLog.d(TAG, "push id not registered: " + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				param.put("DeviceType", "android");
				param.put("DeviceToken", "");
				param.put("InstallationId", installationId);
				return param;
			}
		}, TAG);
	}
}
