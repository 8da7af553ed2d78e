/*
 * Shows the current store's profile screen and lets an admin replace its portrait or background
 * image. Once the activity exists, cached portrait and background bitmaps are painted, then an
 * authenticated GET fetches the store detail to fill the text rows and up to three photo
 * thumbnails, and the parsed data goes to the host activity through OnUpdateListener. Tapping an
 * image opens a one-image picker, then a system crop, whose bitmap is uploaded and its URL posted
 * to one of two update endpoints. zoomType links the crop result to its flow, and the codes 100
 * and 200 carry that choice through upload and update.
 */
package com.nornelio.client.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.LoginActivity;
import com.nornelio.client.mobile.addphoto.ChoosePhotosActivity;
import com.nornelio.client.mobile.addphoto.ImageItem;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.domain.response.GetStoreInfoResult;
import com.nornelio.client.mobile.domain.response.UPLoadLogoResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.AliyunUploadTool;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.ImageHelper;
import com.nornelio.client.mobile.utils.ImageUtils;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyStoreInfoFragment extends BaseFragment {

	/**
	 * Request codes route results in onActivityResult; together with REQUEST_CODE_CUT_PHOTO (3)
	 * they must stay distinct so the switch can tell picker and crop results apart.
	 */
	private static final int REQUEST_CODE_PORTRAIT = 1;
	private static final int REQUEST_CODE_BACKGROUND = 2;
	/**
	 * 最多显示3张图片
	 */
	private static final int IMAGES_LIMIT = 3;
	@From(R.id.iv_head)
	private ImageView ivHead;

	@From(R.id.ly_mystore)
	private LinearLayout storeBackground;

	@From(R.id.view_top)
	private View topPay;
	@From(R.id.view_limit)
	private View limit;
	@From(R.id.view_delivery)
	private View delivery;
	@From(R.id.tv_mystore_name)
	private TextView tvMystorename;

	@From(R.id.tv_mystore_address)
	private TextView tvMystoreaddress;

	@From(R.id.tv_show_pay)
	private TextView tvShowPay;

	@From(R.id.tv_show_top)
	private TextView tvShowTop;

	@From(R.id.tv_show_limit)
	private TextView tvShowLimit;

	@From(R.id.tv_show_delivery)
	private TextView tvShowDelivery;

	@From(R.id.tv_show_time)
	private TextView tvShowTime;

	@From(R.id.tv_show_phone)
	private TextView tvShowPhone;

	@From(R.id.imageContainer)
	private LinearLayout imageContainer;

	@From(R.id.tv_show_notice)
	private TextView tvShowNotice;

	/**
	 * Read once in initView; gates both image-change taps.
	 */
	private boolean isAdmin;
	/**
	 * Portrait bitmap, from cache in initView or downloaded from LogoUrl; null after initView
	 * means the detail response should try the URL.
	 */
	private Bitmap bt;
	private Bitmap backgroundBp;
	/**
	 * Cached SDK level choosing setBackgroundDrawable below API 16, where setBackground does not
	 * exist.
	 */
	private int sdk;
	private ArrayList<String> urlList;
	/**
	 * The host activity, set by the cast in onAttach.
	 */
	private OnUpdateListener upDateListener;
	private GetStoreInfoResult.StoreInfoData editInfo;
	/**
	 * 1 while a portrait crop is pending, 2 for a background crop; set just before the crop starts
	 * and read when it returns.
	 */
	private int zoomType;
	/**
	 * Cropped 150x150 portrait, kept so a successful update can show it without fetching it again;
	 * logoBackground is the 360x180 counterpart.
	 */
	private Bitmap logo;
	private Bitmap logoBackground;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.act_mystoreinfo, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the view is created, so the view fields used by initView exist.
		initView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement OnUpdateListener fails at attach time with a readable
		// message rather than later at the first update.
		try {
			upDateListener = (OnUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implements OnUpdateListener");
		}
	}

	private void initView() {
		// Every path through getStoreInfo's response and error listeners closes this dialog.
		onShowProgressDlg("正在加载...");
		sdk = Build.VERSION.SDK_INT;
		isAdmin = UCUtils.getInstance().getIsAdmin();
		ivHead.setOnClickListener(this);
		storeBackground.setOnClickListener(this);
		// Shop type 10185 hides only the delivery row; 10183 hides the top, delivery and limit
		// rows; any other value keeps all rows visible.
		if (AppConstants.SHOP_TYPE == 10185)
			delivery.setVisibility(View.GONE);
		else if (AppConstants.SHOP_TYPE == 10183) {
			topPay.setVisibility(View.GONE);
			delivery.setVisibility(View.GONE);
			limit.setVisibility(View.GONE);
		}
		// Cached images appear at once; the server URLs are only used when no cached bitmap
		// exists.
		bt = ImageHelper.getPortrait();
		if (bt != null) {
			ivHead.setImageBitmap(bt);
		}
		backgroundBp = ImageHelper.getStoreBackground();
		if (backgroundBp != null) {
			if (sdk < 16){
				storeBackground.setBackgroundDrawable(new BitmapDrawable(backgroundBp));
			}else {
				storeBackground.setBackground(new BitmapDrawable(getResources(), backgroundBp));
			}
			
		}
		getStoreInfo();
	}

	private void getStoreInfo() {
		// Detail path ends with the session's business ID.
		String url = "https://store-api.example/api/BusinessInfo/GetDetail/" + UCUtils.getInstance().getBusinessID();

		AuthRequest jsObjRequest = new AuthRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				QLog.i("json", response);
				// When apiRequestResult rejects the response nothing is parsed and only the dialog
				// is closed below.
				if (apiRequestResult(response)) {
					GetStoreInfoResult result = (GetStoreInfoResult) ResultUtils
							.getResult(ServiceMap.GETSTOREINFO, response);
					if (result == null || result.data == null) {
						cancelProgressDlg();
						if (isAdded())
							showToast(getResources().getString(R.string.net_network_error));
						return;
					}
					if (!TextUtils.isEmpty(result.data.OpenTime) || !TextUtils.isEmpty(result.data.CloseTime)) {

						// Hours are shown only when both values are present; each keeps its first
						// five characters, e.g. "08:30:00" and "22:00:00" give "08:30--22:00". A
						// value shorter than five characters throws, so the row is cleared and
						// both raw values are sent as an analytics error report.
						if(!TextUtils.isEmpty(result.data.OpenTime) && !TextUtils.isEmpty(result.data.CloseTime)){
							try {
								tvShowTime.setText(result.data.OpenTime.substring(0, 5) + "--"
										+ result.data.CloseTime.substring(0, 5));
							} catch (StringIndexOutOfBoundsException e) {
								tvShowTime.setText("");
								if (getActivity() != null) {
									MobclickAgent.reportError(
											getActivity(),
											"服务器返回数据错误，开始营业时间 " + result.data.OpenTime + " 结束营业时间 "
													+ result.data.CloseTime);
								}
							}
						}
						
					}

					// Portrait is downloaded only if no cached one was found in initView; the
					// background below follows the same rule.
					if (bt == null) {
						bt = ImageHelper.getPortrait(result.data.LogoUrl);
						if (bt != null)
							ivHead.setImageBitmap(bt);
					}

					if (backgroundBp == null) {
						backgroundBp = ImageHelper.getStoreBackground(result.data.BackgroundImage);
						if (backgroundBp != null){
							if (sdk < 16){
								storeBackground.setBackgroundDrawable(new BitmapDrawable(getResources(),backgroundBp));
							}else {
								storeBackground.setBackground(new BitmapDrawable(getResources(),backgroundBp));
							}
						}
					}

					tvShowPhone.setText(result.data.Tel);
					// Three pay codes map to fixed labels; any other value shows a prompt to edit
					// the payment method.
					if (result.data.PayType == 10094) {
						tvShowPay.setText("在线支付");
					} else if (result.data.PayType == 10095) {
						tvShowPay.setText("货到付款");
					} else if (result.data.PayType == 10096) {
						tvShowPay.setText("在线支付,货到付款");
					} else {
						tvShowPay.setText("请编辑支付方式");
					}
					tvMystorename.setText(result.data.BusinessName);
					tvMystoreaddress.setText(result.data.Address);
					// PhotoList is comma separated, e.g. "a.jpg,b.jpg" gives two URLs; trailing
					// empty entries are dropped by split.
					if (!TextUtils.isEmpty(result.data.PhotoList)) {
						urlList = new ArrayList<String>();
						String[] sarray = result.data.PhotoList.split(",");
						for (int i = 0; i < sarray.length; i++) {
							urlList.add(sarray[i]);
						}
						downloadPhotos(urlList);
					}
					tvShowNotice.setText(result.data.Notice);
					// Type 10185 fills top and limit, 10184 also fills delivery range; for other
					// types these texts keep their layout values.
					if (AppConstants.SHOP_TYPE == 10185) {
						tvShowTop.setText(result.data.DeliveryFull);
						tvShowLimit.setText(result.data.DeliveryCost);
					} else if (AppConstants.SHOP_TYPE == 10184) {
						tvShowTop.setText(result.data.DeliveryFull);
						tvShowLimit.setText(result.data.DeliveryCost);
						tvShowDelivery.setText(result.data.DeliveryRange);
					}
					// The whole detail object goes to the host as a Serializable under "editInfo",
					// after the views are filled.
					if (result.data != null) {
						editInfo = result.data;
						Bundle bundle = new Bundle();
						bundle.putSerializable("editInfo", editInfo);
						upDateListener.onUpdateFinish(bundle);
					}
				}
				cancelProgressDlg();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				cancelProgressDlg();
				if (isAdded())
					showToast(getResources().getString(R.string.net_network_error));
			}
		});

		// Tagged with TAG, so the queue can cancel this fragment's requests as a group.
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(jsObjRequest, TAG);
	}

	private void downloadPhotos(List<String> urls) {
		int length;
		QLog.d("images", urls.toString());
		// Count is capped at IMAGES_LIMIT: five URLs give three views, two URLs give two.
		if (urls.size() <= IMAGES_LIMIT) {
			length = urls.size();
		} else {
			length = IMAGES_LIMIT;
		}
		for (int i = 0; i < length; i++) {
			// Each thumbnail is a 72dp square with a 10dp right gap, appended to imageContainer
			// and filled asynchronously by the image loader.
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Globals.dip2px(
					getActivity(), 72), Globals.dip2px(getActivity(), 72));
			lp.rightMargin = Globals.dip2px(getActivity(), 10);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageContainer.addView(imageView);
			ImageLoader.getInstance().displayImage(urls.get(i), imageView);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both image taps open the picker limited to one image; only the request code differs, and
		// non-admins get a toast instead.
		switch (v.getId()) {
		case R.id.ly_mystore:
			if (isAdmin) {
				Intent intent = new Intent(getActivity(), ChoosePhotosActivity.class);
				intent.putExtra("maxAlloweImageNumber", 1);
				startActivityForResult(intent, REQUEST_CODE_BACKGROUND);
			} else {
				showToast("你不是管理员不能修改头像");

			}
			break;
		case R.id.iv_head:
			if (isAdmin) {
				// 调用相册
				Intent intent = new Intent(getActivity(), ChoosePhotosActivity.class);
				intent.putExtra("maxAlloweImageNumber", 1);
				startActivityForResult(intent, REQUEST_CODE_PORTRAIT);
			} else {
				showToast("你不是管理员不能修改头像");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picker or crop results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 头像
			case REQUEST_CODE_PORTRAIT:
				// The picker returns an ArrayList of ImageItem under "selected_images"; the
				// instanceof check skips other payloads, and only the first item is used after its
				// file-scheme prefix is stripped to a plain path.
				Serializable sa = data.getExtras().getSerializable("selected_images");
				if (sa instanceof ArrayList<?>) {
					@SuppressWarnings("unchecked")
					ArrayList<ImageItem> as = (ArrayList<ImageItem>) sa;
					if (!QArrays.isEmpty(as)) {
						String path = ImageDownloader.Scheme.FILE.crop(as.get(0).imagePath);
						zoomType = 1;
						// Portrait crop is square, 1:1, output 150x150.
						startPhotoZoom(Uri.fromFile(new File(path)), 1, 1, 150, 150);

					}
				}
				break;
			// 背景
			case REQUEST_CODE_BACKGROUND:
				Serializable sb = data.getExtras().getSerializable("selected_images");
				if (sb instanceof ArrayList<?>) {
					@SuppressWarnings("unchecked")
					ArrayList<ImageItem> bs = (ArrayList<ImageItem>) sb;
					if (!QArrays.isEmpty(bs)) {
						String path = ImageDownloader.Scheme.FILE.crop(bs.get(0).imagePath);
						zoomType = 2;
						// Background crop is 2:1, output 360x180.
						startPhotoZoom(Uri.fromFile(new File(path)), 2, 1, 360, 180);
					}
				}
				break;
			// Because the crop was asked to return data, the bitmap arrives inline under "data";
			// zoomType decides whether it is uploaded as type 100 (portrait) or 200 (background).
			case REQUEST_CODE_CUT_PHOTO:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						if (zoomType == 1) {
							logo = extras.getParcelable("data");
							if (logo != null) {
								byte[] imgBytes = ImageUtils.bitmap2Bytes(logo);
								uploadLogo(100, imgBytes);
							}

							// 背景
						} else if (zoomType == 2) {
							logoBackground = extras.getParcelable("data");
							if (logoBackground != null) {
								byte[] imgBytes = ImageUtils.bitmap2Bytes(logoBackground);
								uploadLogo(200, imgBytes);
							}
						}
					}
				}
				break;
			}
		}
	}

	private static final int REQUEST_CODE_CUT_PHOTO = 3;

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		// Launches the system crop action on the picked file with the given aspect ratio and
		// output size; its result returns to onActivityResult under REQUEST_CODE_CUT_PHOTO.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// Returns the cropped bitmap in the result extras, which the "data" lookup in
		// onActivityResult depends on.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CUT_PHOTO);
	}

	/**
	 * Shows a dialog, uploads the bytes, and on success passes only the main image URL to
	 * updateLogo, which closes the dialog when its request ends.
	 */
	private void uploadLogo(final int type, byte[] imgData) {

		onShowProgressDlg("正在上传图片");
		aliyunUploadTool.upLoad(imgData, new AliyunUploadTool.OnResultCallBack() {

			@Override
			public void onSuccess(String imgUrl, String bigImgUrl, String smallImgUrl) {

				updateLogo(type, imgUrl);
			}

			@Override
			public void onNoLogin() {
				qStartActivity(LoginActivity.class);
			}

			@Override
			public void onError(String msg) {
				// The upload failed: the progress is closed and the user told.
				cancelProgressDlg();
				if (isAdded())
					showToast(getString(R.string.upload_failed));
			}
		});
	}

	private void updateLogo(final int type, final String imgUrl) {
		String url = null;
		// Type 100 posts to the logo endpoint; any other type, here 200, posts to the background
		// endpoint.
		if (type == 100) {
			url = "https://store-api.example/api/BusinessInfo/UpdateBusinessLogoUrl";
		} else {
			url = "https://store-api.example/api/BusinessInfo/UpdateBusinessBackgourndUrl";
		}

		AuthRequest ar = new AuthRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@SuppressWarnings("deprecation")
			@Override
			public void onResponse(String response) {

				QLog.d("text", "头像" + response);
				UPLoadLogoResult result = (UPLoadLogoResult) ResultUtils.getResult(ServiceMap.UPLOADLOGO, response);
				if (result == null) {
					showToast("上传失败");
					cancelProgressDlg();
					return;
				}
				// Code 1 means the update was accepted: the locally held cropped bitmap is shown
				// directly and the matching ImageHelper cache is cleared; any other code shows the
				// server's message.
				switch (result.bstatus.code) {
				case 1:
					if (type == 100) {
						ivHead.setImageBitmap(logo);
						ImageHelper.cleanLogoCache();
					} else {
						// Below API 16 the deprecated background setter is used, hence the
						// suppressed warning above.
						Drawable drawable = new BitmapDrawable(logoBackground);
						if (sdk < 16) {
							storeBackground.setBackgroundDrawable(drawable);
						} else {
							storeBackground.setBackground(drawable);
						}
						ImageHelper.cleanBackgroundCache();
					}
					cancelProgressDlg();
					break;
				default:
					showToast(result.bstatus.meassage);
					cancelProgressDlg();
					break;
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("上传失败");
				cancelProgressDlg();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// Volley calls this when building the POST body; the parameter name follows the
				// type, and BusinessID is sent as text.
				Map<String, String> maps = new HashMap<String, String>();
				if (type == 100) {
					maps.put("LogoUrl", imgUrl);
				} else {
					maps.put("BackgourndUrl", imgUrl);
				}
				maps.put("BusinessID", UCUtils.getInstance().getBusinessID() + "");
				return maps;
			}
		};
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(ar, TAG);
	}

	/**
	 * Receives a Bundle holding "editInfo" after each successful detail load.
	 */
	public interface OnUpdateListener {
		public void onUpdateFinish(Bundle bundle);
	}

	@Override
	public void onDestroy() {
		// Recycles the portrait and both cropped bitmaps; none of them may be drawn after this.
		super.onDestroy();
		if (logo != null) {
			logo.recycle();
		}

		if (bt != null) {
			bt.recycle();
		}

		if (logoBackground != null) {
			logoBackground.recycle();
		}
	}
}
