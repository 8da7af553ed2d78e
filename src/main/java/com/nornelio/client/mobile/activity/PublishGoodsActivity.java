/*
 * Shows a bottom popup menu for putting goods on sale and sends the choice to manual entry, the
 * product library, or a code scanner. The popup is built 200 ms after initView so it can take
 * popParent's size, and dismissing it closes the activity. A scanned code, returned from
 * MipcaActivityCapture or passed in the launch intent's "data" extra, goes to
 * getProductDataByBarCode. That method looks the product up by bar code and opens
 * PublishProductActivity with a prefilled UploadProductInfo under "product_info".
 */
package com.nornelio.client.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.ProductAdapter;
import com.nornelio.client.mobile.domain.response.GetProductByBarCodeResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.PublishSelectPicPopupWindow;

import java.util.HashMap;
import java.util.Map;

/***
 * 商品上架
 */
public class PublishGoodsActivity extends BaseActivity {

	/**
	 * Request code for the scanner; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	public static final int REQUEST_QRCODE = 100;

	@From(R.id.btn_left)
	private ImageView btnLeft;

	@From(R.id.pop_main)
	private View popParent;

	@From(R.id.title)
	private TextView title;

	private PublishSelectPicPopupWindow menuWindow; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_publish_goods);
		title.setText(R.string.publish_goods);
		MainApp.getContext().saveActivity(this);
		initView();
	}

	private void initView() {
		btnLeft.setOnClickListener(this);
		// Delayed so popParent has been laid out and getWidth/getHeight return its real size;
		// before layout they return 0.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 显示窗口
				menuWindow = new PublishSelectPicPopupWindow(PublishGoodsActivity.this,itemsOnClick);
				menuWindow.setWidth(popParent.getWidth());
				menuWindow.setHeight(popParent.getHeight());
				menuWindow.showAtLocation(popParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				// Any dismissal of the popup ends the activity as well.
				menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
				            @Override  
				            public void onDismiss() {  
				            	finish();
				            }  
				        }); 
				// A code scanned from another goods menu is looked up as one scanned here.
				String scanned = getIntent().getStringExtra("data");
				if (!TextUtils.isEmpty(scanned)) {
					getProductDataByBarCode(scanned);
				}
			}
		}, 200);
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_hand:
				qStartActivity(PublishProductActivity.class);
				break;
			case R.id.btn_library:
				qStartActivity(LibraryProductActivity.class);
				break;
			case R.id.btn_two_code:
				Intent intent = new Intent();
				intent.setClass(PublishGoodsActivity.this, MipcaActivityCapture.class);
				// With CLEAR_TOP, if a scanner activity is already in the task, the activities
				// above it are cleared instead of a second one being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_QRCODE);
				break;
			case R.id.btn_cancel:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the left button then closes this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the popup, whose listener also calls finish, then finishes directly for
		// the case where the popup was never built, and consumes the key. Other keys return false
		// and are not passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menuWindow != null) {
				menuWindow.dismiss();
			}
			finish();		
			return true;
		}
		return false;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans are ignored, and so is a null or empty result string.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_QRCODE:
				if (data != null) {
					String resultString = data.getStringExtra("data");
					if(!TextUtils.isEmpty(resultString)){
						getProductDataByBarCode(resultString);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * resultString is final because the not-found branch inside the listener copies it into a new
	 * product info.
	 */
	private void getProductDataByBarCode(final String resultString){
		
		onShowProgressDlg();
		Map<String, String> params = new HashMap<String, String>();
		params.put("barCode", resultString);
		// storeType is always sent as 0.
		params.put("storeType", 0+"");
		String url = "https://api.shop.example/api/ProductInfo/GetProductByBarCode?" + NetUtils.makeUrlParams(params);
		QLog.i("url", url);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					public void onResponse(String response) {
						QLog.i("json", response);
						// The dialog closes before the result is checked, so it also closes when
						// apiRequestResult rejects the response.
						cancelProgressDlg();
						if(apiRequestResult(response)){
							GetProductByBarCodeResult result = (GetProductByBarCodeResult)ResultUtils.getResult(ServiceMap.GETPRODUCTBYBARCODERESULT, response);
							// A found product is converted to UploadProductInfo and this screen
							// closes. When data is null, only the bar code is prefilled, a
							// not-found toast shows, and this screen stays open under the publish
							// screen.
							if (result.data!=null) {
								QLog.i("barCodeProduct", result.data.BarCode);
								final ProductAdapter.UploadProductInfo productInfo = ProductAdapter.toUploadProductInfo(result.data);
								myBundle.putSerializable("product_info", productInfo);
								qStartActivity(PublishProductActivity.class,myBundle);
								finish();
							}else{
								final ProductAdapter.UploadProductInfo productInfo = new ProductAdapter.UploadProductInfo();
								productInfo.BarCode=resultString;
								myBundle.putSerializable("product_info", productInfo);
								showToast(getResources().getString(R.string.no_find_goods));
								qStartActivity(PublishProductActivity.class,myBundle);
							}
						}
					}
				}, new Response.ErrorListener() {

					// A network failure shows a toast and opens nothing.
					public void onErrorResponse(VolleyError error) {
						showToast(getString(R.string.net_network_error));
						cancelProgressDlg();
					}
				})
		, TAG);
	}
}
