// Stand-in for the Aliyun OSS SDK: an object uploaded from bytes in memory; see Uploader for where
// it goes.
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.IOException;

/** Stand-in for the Aliyun OSS SDK's OSSData: bytes to store under bucket/key. */
public class OSSData {

	private final String bucket;

	private final String key;

	private byte[] data;

	private String contentType;

	private boolean checkMd5;

	public OSSData(String bucket, String key) {
		this.bucket = bucket;
		this.key = key;
	}

	/** The bytes to upload and their type (e.g. "img"); empty data is refused. */
	public void setData(byte[] data, String type) throws OSSException {
		if (data == null || data.length == 0) {
			throw new OSSException("data is empty");
		}
		this.data = data;
		this.contentType = Uploader.contentType(type);
	}

	/** Sends a Content-MD5 of the data so the store checks it. */
	public void enableUploadCheckMd5sum() {
		checkMd5 = true;
	}

	public void uploadInBackground(SaveCallback callback) {
		final byte[] bytes = data;
		Uploader.uploadInBackground(bucket, key, contentType, checkMd5, new Uploader.Source() {
			@Override
			public byte[] read() throws IOException {
				if (bytes == null) {
					throw new IOException("no data set");
				}
				return bytes;
			}
		}, callback);
	}
}
