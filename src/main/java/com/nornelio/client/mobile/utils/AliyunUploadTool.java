/*
 * Uploads an image, given as a byte array or a file path, to cloud object storage and reports
 * three derived URLs through OnResultCallBack. Each public upLoad first asks the app server for
 * storage credentials and an object key. It then installs a request signer with init and hands off
 * to the matching private upLoad, which starts a background upload. Outcomes reach the caller
 * through onSuccess, onError or onNoLogin.
 */
package com.nornelio.client.mobile.utils;

import android.content.Context;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.TokenGenerator;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.aliyun.mbaas.oss.util.OSSToolKit;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.domain.AliConfigure;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.uc.UCUtils;

public class AliyunUploadTool {

	/**
	 * Context given to the request queue and to the storage client.
	 */
	private Context mContext;
	/**
	 * Tag under which each configuration request is queued.
	 */
	private String TAG;

	public AliyunUploadTool(Context context, String TAG) {
		this.mContext = context;
		this.TAG = TAG;
	}

	/**
	 * Bytes variant. A null or empty array is rejected through onError before any network call is
	 * made.
	 */
	public void upLoad(final byte[] data, final OnResultCallBack callBack) {
		if (data == null || data.length <= 0) {
			callBack.onError("file is not exits!");
			return;
		}
		// The configuration request is keyed by the current business ID. Its reply carries the
		// access keys, the server time and the object key under which the upload is stored.
		AuthRequest request = new AuthRequest(
				Request.Method.GET,
				"https://server.example/api/BusinessInfo/GetAliConfigure?BusinessID="
						+ UCUtils.getInstance().getBusinessID(),
				new Response.Listener<String>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String respone) {
						BaseResult<AliConfigure> result = (BaseResult<AliConfigure>) ResultUtils
								.getResult(respone, AliConfigure.class);
						// Code 1 means the configuration is usable. Credentials are installed
						// before the upload starts because the upload is signed through the
						// generator that init sets. Code -2 goes to onNoLogin, and any other code
						// forwards the server message to onError.
						if (result.bstatus.code == 1) {
							init(result.data.Accesskey, result.data.Accessid,
									result.data.CurrentTime);
							upLoad(data, result.data.Key, callBack);
						} else if (result.bstatus.code == -2) {
							callBack.onNoLogin();
						} else {
							callBack.onError(result.bstatus.meassage);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failures of the configuration request reach the caller
						// as onError with the Volley message.
						callBack.onError(error.getMessage());
					}
				});
		VolleySingleton.getInstance(mContext).addToRequestQueue(request, TAG);
	}

	/**
	 * File variant. An empty path, or a path to a file that does not exist, fails at once through
	 * onError.
	 */
	public void upLoad(final String filePath, final OnResultCallBack callBack) {
		if (StringUtils.isEmpty(filePath) || !FileUtil.isExists(filePath)) {
			callBack.onError("file is not exits!");
			return;
		}
		AuthRequest request = new AuthRequest(
				Request.Method.GET,
				"https://server.example/api/BusinessInfo/GetAliConfigure?BusinessID="
						+ UCUtils.getInstance().getBusinessID(),
				new Response.Listener<String>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String respone) {
						BaseResult<AliConfigure> result = (BaseResult<AliConfigure>) ResultUtils
								.getResult(respone, AliConfigure.class);
						if (result.bstatus.code == 1) {
							init(result.data.Accesskey, result.data.Accessid,
									result.data.CurrentTime);
							upLoad(filePath, result.data.Key, callBack);
						} else if (result.bstatus.code == -2) {
							callBack.onNoLogin();
						} else {
							callBack.onError(result.bstatus.meassage);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						callBack.onError(error.getMessage());
					}
				});
		VolleySingleton.getInstance(mContext).addToRequestQueue(request, TAG);
	}

	private void upLoad(final String filePath, String objetid,
			final OnResultCallBack callBack) {
		// The object is written into a fixed bucket under the key the server returned.
		OSSFile ossFile = new OSSFile("example-bucket", objetid);
		ossFile.setUploadFilePath(filePath, "img");
		ossFile.enableUploadCheckMd5sum();
		ossFile.uploadInBackground(new SaveCallback() {

			@Override
			public void onProgress(int position, int total) {
			}

			@Override
			public void onFailure(OSSException exception) {
				callBack.onError(exception.getMessage());
			}

			@Override
			public void onSuccess(String respone) {
				// ImageUtils turns the library's success string into a full, a large and a small
				// image URL.
				callBack.onSuccess(ImageUtils.getAliyunOssUrl(respone),
						ImageUtils.getAliyunOssBigImgUrl(respone),
						ImageUtils.getAliyunOssSmallImgUrl(respone));
			}
		});
	}

	private void upLoad(final byte[] data, String objetid,
			final OnResultCallBack callBack) {
		// setData can throw; in that case the error is reported and no upload starts.
		OSSData oss = new OSSData("example-bucket", objetid);
		try {
			oss.setData(data, "img");
		} catch (OSSException e) {
			callBack.onError(e.getMessage());
			return;
		}
		oss.enableUploadCheckMd5sum();
		oss.uploadInBackground(new SaveCallback() {

			@Override
			public void onProgress(int position, int total) {
			}

			@Override
			public void onFailure(OSSException exception) {
				callBack.onError(exception.getMessage());
			}

			@Override
			public void onSuccess(String respone) {
				callBack.onSuccess(ImageUtils.getAliyunOssUrl(respone),
						ImageUtils.getAliyunOssBigImgUrl(respone),
						ImageUtils.getAliyunOssSmallImgUrl(respone));
			}
		});
	}

	/**
	 * 利用阿里云产生的token初始化阿里云上传服务
	 */
	private void init(final String screctKey, final String accessKey,
			String serverDate) {

		// These client settings are static, so each call replaces the host and signer for every
		// later upload in the process.
		OSSClient.setApplicationContext(mContext);

		OSSClient.setOSSHostId("oss-cn-beijing.aliyuncs.com");
		// ALiyun Token格式，全局有效
		OSSClient.setTokenGenerator(new TokenGenerator() {

			@Override
			public String generateToken(String httpMethod, String md5,
					String type, String date, String ossHeaders,
					String resource) {
				// The string to sign joins method, MD5, type and date with newlines, then appends
				// the headers and the resource with no separator. For example, PUT, M, T, D, H and
				// R give "PUT\nM\nT\nD\nHR".
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
						+ date + "\n" + ossHeaders + resource;
				String signature = null;
				try {
					// Signed with HMAC-SHA1 using the first init argument, the server's Accesskey.
					// The token becomes "OSS <Accessid>:<signature>". If signing throws, the
					// exception is printed and signature stays null.
					signature = OSSToolKit.getHmacSha1Signature(content,
							screctKey);
					signature = signature.trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String token = "OSS " + accessKey + ":" + signature;
				return token;
			}
		});
	}

	/**
	 * Receives the outcome of an upload. onNoLogin is called only when the configuration reply has
	 * code -2.
	 */
	public interface OnResultCallBack {
		void onSuccess(String url, String largeImgUrl, String smallImgUrl);

		void onError(String errorMsg);

		void onNoLogin();
	}
}
