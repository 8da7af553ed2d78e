// Stand-in for the Alipay SDK: the payment call. No payment is made: pay() always answers in
// Alipay's public result format with status 6001 (cancelled by the user, not paid).
package com.alipay.sdk.app;

import android.app.Activity;

/** Stand-in for the Alipay SDK's PayTask: every payment comes back unpaid. */
public class PayTask {

	private static final String VERSION = "stand-in 1.0";

	// 6001: the user cancelled, nothing was paid
	private static final String RESULT_NOT_PAID = "resultStatus={6001};memo={用户中途取消};result={}";

	public PayTask(Activity activity) {
	}

	/** Answers the order as not paid. Called off the UI thread, like the real call. */
	public String pay(String orderInfo) {
		return RESULT_NOT_PAID;
	}

	public String getVersion() {
		return VERSION;
	}
}
