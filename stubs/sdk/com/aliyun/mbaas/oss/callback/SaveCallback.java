// Stand-in for the Aliyun OSS SDK: the outcome of an upload, called on the main thread.
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

/** Stand-in for the Aliyun OSS SDK's SaveCallback. */
public interface SaveCallback {
	/** Bytes sent so far out of the total. */
	void onProgress(int position, int total);

	void onFailure(OSSException exception);

	/** The upload is stored under objectKey. */
	void onSuccess(String objectKey);
}
