package com.nornelio.client.mobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nornelio.client.mobile.R;

/**
 * Shares a title, a text and a link through the system share sheet (ACTION_SEND), one entry per
 * target the screens offer. The picture URL is not attached: a send intent carries only local
 * streams.
 */
public class ShareUtils {

	private static final String TAG = "ShareUtils";

	public static void shareWithWX(Activity activity, String url, String content, String title, String imgUrl) {
		share(activity, R.string.share_to_wx, title, content, url, imgUrl);
	}

	public static void shareWithWXCircle(Activity activity, String url, String content, String title, String imgUrl) {
		share(activity, R.string.share_to_wx_circle, title, content, url, imgUrl);
	}

	public static void shareWithQQPlatform(Activity activity, String url, String title, String content, String imgUrl) {
		share(activity, R.string.share_to_qq, title, content, url, imgUrl);
	}

	public static void shareWithQzone(Activity activity, String title, String content, String url, String imgUrl) {
		share(activity, R.string.share_to_qzone, title, content, url, imgUrl);
	}

	/**
	 * The text is the content followed by the link, e.g. "特价99 Tea http://shop.example/p/1".
	 */
	private static void share(Activity activity, int chooserTitle, String title, String content,
			String url, String imgUrl) {
		if (activity == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(content)) {
			text.append(content);
		}
		if (!TextUtils.isEmpty(url)) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(url);
		}
		QLog.i(TAG, "share: " + title + " | " + text + " | image " + imgUrl);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(intent, activity.getString(chooserTitle)));
	}
}
