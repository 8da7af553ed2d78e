package com.nornelio.client.mobile.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.nornelio.client.mobile.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads the local pictures of a list through AliyunUploadTool and hands the comma-joined URLs
 * of the whole list, in its order, to onPostExecute. Entries that are already http URLs are kept
 * as they are; a picture that fails to upload is left out and the user is told.
 */
public class UploadPhotoTask extends AsyncTask<String, Integer, String> {

	private static final String TAG = "UploadPhotoTask";

	private Context mContext;
	private int totalCount;
	private AliyunUploadTool uploadTool;
	private ProgressDialog dialog;
	private final AtomicInteger failedCount = new AtomicInteger();
	private final AtomicInteger doneCount = new AtomicInteger();

	public UploadPhotoTask(Context context, int count) {
		mContext = context;
		totalCount = count;
		uploadTool = new AliyunUploadTool(context, TAG);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (totalCount > 0) {
			dialog = new ProgressDialog(mContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage(mContext.getString(R.string.uploading_photos));
			dialog.setMax(totalCount);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Starts every upload at once and waits for all of them; the upload callbacks arrive on other
	 * threads, so this thread only waits.
	 */
	@Override
	protected String doInBackground(String... paths) {
		if (paths == null || paths.length == 0) {
			return "";
		}
		final String[] urls = new String[paths.length];
		final CountDownLatch latch = new CountDownLatch(paths.length);
		for (int i = 0; i < paths.length; i++) {
			final int index = i;
			String path = paths[i];
			if (TextUtils.isEmpty(path)) {
				finishOne(latch, true);
				continue;
			}
			if (URLUtil.isNetworkUrl(path)) {
				// Already on the server.
				urls[index] = path;
				finishOne(latch, true);
				continue;
			}
			String localPath = URLUtil.isFileUrl(path) ? ImageDownloader.Scheme.FILE.crop(path) : path;
			QLog.d(TAG, "upload " + localPath);
			uploadTool.upLoad(localPath, new AliyunUploadTool.OnResultCallBack() {

				@Override
				public void onSuccess(String url, String largeImgUrl, String smallImgUrl) {
					urls[index] = url;
					finishOne(latch, true);
				}

				@Override
				public void onError(String errorMsg) {
					QLog.d(TAG, "upload failed: " + errorMsg);
					finishOne(latch, false);
				}

				@Override
				public void onNoLogin() {
					QLog.d(TAG, "upload failed: not logged in");
					finishOne(latch, false);
				}
			});
		}
		try {
			latch.await();
		} catch (InterruptedException e) {
			QLog.d(TAG, "interrupted");
		}
		StringBuilder joined = new StringBuilder();
		for (String url : urls) {
			if (!TextUtils.isEmpty(url)) {
				if (joined.length() > 0) {
					joined.append(',');
				}
				joined.append(url);
			}
		}
		QLog.i(TAG, "urls: " + joined);
		return joined.toString();
	}

	private void finishOne(CountDownLatch latch, boolean success) {
		if (!success) {
			failedCount.incrementAndGet();
		}
		publishProgress(doneCount.incrementAndGet());
		latch.countDown();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (dialog != null) {
			dialog.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (failedCount.get() > 0) {
			DBToastUtils.showToast(mContext,
					mContext.getString(R.string.upload_photos_failed, failedCount.get()));
		}
	}
}
