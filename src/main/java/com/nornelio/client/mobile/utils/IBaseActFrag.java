/*
 * Declares the operations that screen base classes share: starting activities with extras or a
 * request code, returning a result, going back to an activity, showing alerts, toasts and a tip
 * popup, placing a phone call, and reaching a BaseActivity and a Handler.
 */
package com.nornelio.client.mobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.nornelio.client.mobile.activity.BaseActivity;

/**
 * 界面基类的公共操作
 */
public interface IBaseActFrag {

	void qStartImageShare(String msgTitle, Uri imgUri);

	void qStartActivity(Intent intent);

	void qStartActivity(Class<? extends Activity> clsName);

	void qStartActivity(Class<? extends Activity> clsName, Bundle bundle);

	void qStartActivityForResult(Class<? extends Activity> clsName, Bundle bundle, int requestCode);

	void qBackForResult(int resultCode, Bundle bundle);

	void qBackToActivity(Class<? extends Activity> clsName, Bundle bundle);

	void qShowAlertMessage(String title, String info);

	void showToast(String msg);

	PopupWindow showTipView(View targetView);

	void processAgentPhoneCall(String phoneNum);

	/**
	 * Typed as BaseActivity rather than Context, so callers get the activity type directly.
	 */
	BaseActivity getContext();

	Handler getHandler();
}
