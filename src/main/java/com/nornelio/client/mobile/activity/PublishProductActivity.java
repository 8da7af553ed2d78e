/*
 * Lets a merchant create a new product listing or edit an existing one, depending on what the
 * launching screen put in `myBundle`. `onCreate` reads the product info and the update flag, and
 * `initView` pre-fills the text fields and photo grid from that info. When the publish button is
 * clicked, the fields are checked, then `commit` uploads the adapter's photos. The upload result
 * becomes `productInfo.Photo`, and either a create or an update request is posted. Both request
 * classes build their form fields from the live text boxes plus the shared `productInfo`.
 * `onActivityResult` adds or replaces grid photos, and back navigation goes through `exit`, which
 * asks for confirmation when any field has text.
 */
package com.nornelio.client.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.AddPhotoAdapter;
import com.nornelio.client.mobile.addphoto.ImageItem;
import com.nornelio.client.mobile.domain.ProductAdapter;
import com.nornelio.client.mobile.domain.response.CreateGoodsResult;
import com.nornelio.client.mobile.manager.ScreenManager;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.UploadPhotoTask;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ExitCompileDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布商品的界面
 */
public class PublishProductActivity extends BaseActivity {

	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView title;
	@From(R.id.gv_add_photo)
	private GridView photoGridView;
	@From(R.id.et_product_describe)
	private EditText etProductdescirbe; // 商品描述
	@From(R.id.et_product_inventory)
	private EditText etProductinventory;// 库存
	@From(R.id.et_product_price)
	private EditText etProductprice; // 商品价格
	@From(R.id.btn_pulish)
	private Button btnPulish;
	private AddPhotoAdapter adapter;
	/**
	 * Passed to AddPhotoAdapter in initView as its photo limit.
	 */
	private final int maxPhotos = 9;
	private ExitCompileDialog dialog;
	/**
	 * Bundle keys the launching screen uses: a serialized UploadProductInfo under PRODUCT_INFO and
	 * a boolean under UPDATE.
	 */
	public static final String PRODUCT_INFO = "product_info";
	public static final String UPDATE = "update";
	/**
	 * Chosen in commit's upload callback: true posts to Update, false posts to Create. getBoolean
	 * returns false when the key is absent, so a bundle without UPDATE always publishes.
	 */
	private boolean isUpdateProduct = false;// 在是修改商品信息和发布商品信息之前跳转的
	/**
	 * Shared by every step: it is filled from the bundle or created empty, its Photo is
	 * overwritten by the upload result, and both request classes read it when building parameters.
	 */
	private ProductAdapter.UploadProductInfo productInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hand_product);
		title.setText(getResources().getString(R.string.publish_goods));
		etProductdescirbe.setHint(getResources().getString(R.string.goods_describe_max));
		// getSerializable gives null when the key is missing; initView then replaces that null
		// with an empty instance.
		productInfo = (ProductAdapter.UploadProductInfo) myBundle.getSerializable(PRODUCT_INFO);
		isUpdateProduct = myBundle.getBoolean(UPDATE);// 获取是发布还是修改
		initView();

	}

	private void initView() {
		dialog = new ExitCompileDialog(this, R.style.ShowDialog);
		btnLeft.setOnClickListener(this);
		btnPulish.setOnClickListener(this);

		// Editing: the product's Name goes into the description box, and the numeric Price and
		// Amount are turned into text by concatenating an empty string.
		if (productInfo != null) {// 商品信息传递进来
			// 修改商品
			etProductdescirbe.setText(productInfo.Name); // 商品描述
			etProductprice.setText(productInfo.Price + ""); // 商品价格
			etProductinventory.setText(productInfo.Amount + "");// 库存
		} else {
			// An empty instance keeps the later reads of Photo, BusinessID and the other fields
			// from hitting a null reference when publishing a new product.
			productInfo = new ProductAdapter.UploadProductInfo();
		}
		QLog.i("product", productInfo.toString());
		adapter = new AddPhotoAdapter(this, maxPhotos);

		List<String> data = new ArrayList<String>();

		// Photo holds comma-separated paths, so "a.jpg,b.jpg" becomes two grid items; a null or
		// empty Photo leaves the grid empty.
		if (!TextUtils.isEmpty(productInfo.Photo)) {
			String[] photoArray = productInfo.Photo.split(",");
			for (String item : photoArray) {
				data.add(item);
			}
		}
		QLog.d("photos", data.toString());
		adapter.addAllItem(data);
		photoGridView.setAdapter(adapter);
		Globals.setPricePoint(etProductprice);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			exit();
			break;
		case R.id.btn_pulish: {
			// Checks run in a fixed order and the first failure shows a toast and stops. The order
			// is network, then description, price and inventory present, then inventory not zero,
			// at most 9999, price at most 99999.99, and description at most 40 characters. For
			// example, inventory "10000" passes the zero check and fails at the 9999 limit.
			if (!Globals.isNetworkAvailable(this)) {

				showToast(getString(R.string.net_network_error));
			} else {
				if (TextUtils.isEmpty(etProductdescirbe.getText().toString().trim())) {
					showToast(getResources().getString(R.string.publish_goods_error1));
					return;
				}
				if (TextUtils.isEmpty(etProductprice.getText().toString().trim())) {
					showToast(getResources().getString(R.string.publish_goods_error2));
					return;
				}
				if (TextUtils.isEmpty(etProductinventory.getText().toString().trim())) {
					showToast(getResources().getString(R.string.publish_goods_error3));
					return;
				}
				if (Integer.valueOf(etProductinventory.getText().toString().trim()) == 0) {
					showToast(getResources().getString(R.string.publish_goods_error4));
					return;
				}

				if (Integer.valueOf(etProductinventory.getText().toString().trim()) > 9999)// 商品库存设置错误
				{
					showToast(getResources().getString(R.string.publish_goods_error5));
					return;
				}
				if (Double.valueOf(etProductprice.getText().toString().trim()) > 99999.99)// 商品价格错误
				{
					showToast(getResources().getString(R.string.publish_goods_error6));
					return;
				}
				// Counts the untrimmed characters; the limit message is the same string used as
				// the field's hint.
				if (etProductdescirbe.length() > 40) {
					showToast(getResources().getString(R.string.goods_describe_max));
					return;
				}

				commit();
			}
			break;
		}
		// These two ids are the confirm dialog's buttons, wired to this listener in exit.
		case R.id.tv_cancel:
			dialog.dismiss();
			break;
		case R.id.tv_sure:
			dialog.dismiss();
			finish();
			break;
		default:
			break;
		}
	}

	private void commit() {
		// Keeps a second tap from starting another upload; the response and error listeners turn
		// the button back on.
		btnPulish.setEnabled(false);

		final List<String> list = adapter.getData();

		QLog.i("list", list.toString());

		// The upload callback must set productInfo.Photo before choosing a request, because both
		// getParams methods read Photo when the request is sent.
		UploadPhotoTask task = new UploadPhotoTask(this, list.size()) {
			protected void onPostExecute(String result) { // 回传地址
				super.onPostExecute(result);
				productInfo.Photo = result;
				if (isUpdateProduct) {
					updateProduct();
				} else {
					publishProduct();
				}

			};

		};
		// The adapter's paths are copied into a correctly sized array and passed to execute as its
		// varargs.
		String[] datas = new String[list.size()];
		list.toArray(datas);
		task.execute(datas);

	}

	private void exit() {

		// Closes at once only when all three text fields are empty; added photos alone do not
		// bring up the dialog, and whitespace counts as text here.
		if (TextUtils.isEmpty(etProductdescirbe.getText().toString()) && TextUtils.isEmpty(etProductinventory.getText().toString())
				&& TextUtils.isEmpty(etProductprice.getText().toString())) {
			finish();
		} else {

			dialog.show();
			// The dialog buttons route clicks back to onClick's tv_cancel and tv_sure cases;
			// cancel only dismisses, sure also closes the screen.
			TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
			TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);

			tvCancel.setOnClickListener(this);
			tvSure.setOnClickListener(this);

		}

	}

	/**
	 * An inner class, so getParams reads the text boxes at the moment Volley builds the request
	 * body, not at validation time.
	 */
	class PublishProductRequest extends AuthRequest {

		public PublishProductRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> params = new HashMap<String, String>();
			params.put("Name", etProductdescirbe.getText().toString().trim());
			params.put("Price", etProductprice.getText().toString().trim() + "");
			params.put("Amount", etProductinventory.getText().toString().trim() + "");
			params.put("BusinessID", productInfo.BusinessID);
			params.put("BarCode", productInfo.BarCode);
			// CategoryID is sent only when it is not blank after trimming; the other productInfo
			// fields are always put.
			if (!TextUtils.isEmpty(productInfo.CategoryID.trim()))
				params.put("CategoryID", productInfo.CategoryID);
			params.put("Unit", productInfo.Unit);
			params.put("Norm", productInfo.Norm);
			params.put("ProductDes", productInfo.ProductDec);
			params.put("Photo", productInfo.Photo);

			QLog.i("params", params.toString());

			return params;

		}

	}

	private void publishProduct() {
		// 设置接口地址
		btnPulish.setEnabled(false);

		// The create request is queued under this activity's TAG together with its two listeners.
		String url = "https://api.shop.example/api/ProductInfo/Create";
		QLog.i("url", url);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new PublishProductRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				btnPulish.setEnabled(true);
				QLog.i("json", response);
				// Only a response that apiRequestResult accepts leads to parsing and the success
				// screen; otherwise only the button is re-enabled.
				if (apiRequestResult(response)) {
					CreateGoodsResult result = (CreateGoodsResult) ResultUtils.getResult(ServiceMap.CREATEGOODS, response);
					showToast(getResources().getString(R.string.publish_goods_succeed)); // 发布成功
					// myBundle is reused to carry the share URL, name and price to
					// SucceedActivity.
					myBundle.putString("shareurl", result.data.Url);// 获取分享的地址
					myBundle.putString("Name", etProductdescirbe.getText().toString().trim());
					myBundle.putString("Price", etProductprice.getText().toString().trim());
					// The thumbnail path is the first uploaded photo: "a.jpg,b.jpg" gives "a.jpg".
					if (!TextUtils.isEmpty(productInfo.Photo.toString()))
						myBundle.putString("path", StringUtils.substringBefore(productInfo.Photo.toString(), ","));
					qStartActivity(SucceedActivity.class, myBundle);
					// After the success screen starts, every activity except MainActivity and
					// SucceedActivity is popped, which includes this one.
					String[] params = { MainActivity.class.getSimpleName(), SucceedActivity.class.getSimpleName() };
					ScreenManager.getScreenManager().popAllActivityExcept(params);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				btnPulish.setEnabled(true);
				showToast(getString(R.string.net_network_error));
			}
		}), TAG);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; anything else leaves the grid as it is.
		switch (resultCode) {
		case RESULT_OK: {
			switch (requestCode) {
			// Request code 100 appends each selected ImageItem's path to the photos already in the
			// grid.
			case 100: {
				if (data != null && data.getExtras() != null) {
					Serializable image = data.getExtras().getSerializable("selected_images");
					@SuppressWarnings("unchecked")
					ArrayList<ImageItem> list = (ArrayList<ImageItem>) image;
					for (ImageItem item : list) {
						adapter.addItem(item.imagePath);
					}
					adapter.notifyDataSetChanged();
				}
				QLog.d("list", adapter.getData().toString());
				break;
			}
			// Request code 200 replaces the whole grid with the returned imageList.
			case 200: {
				if (data != null) {

					adapter.clearItem();
					@SuppressWarnings("unchecked")
					ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("imageList");
					adapter.addAllItem(list);
					adapter.notifyDataSetChanged();
				}

				QLog.d("list", adapter.getData().toString());
				break;
			}

			}
		}
		}
	}

	/**
	 * Sends only name, price, amount, ids and photos; the name goes under ProductName rather than
	 * Name.
	 */
	class UpdateProductRequest extends AuthRequest {

		public UpdateProductRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ProductName", etProductdescirbe.getText().toString().trim());
			params.put("Price", "" + etProductprice.getText().toString().trim());
			params.put("Amount", "" + etProductinventory.getText().toString().trim());
			params.put("ProductID", productInfo.ProductID);
			params.put("BusinessID", productInfo.BusinessID);
			params.put("Photo", productInfo.Photo);

			QLog.i("params", params.toString());

			return params;

		}

	}

	/**
	 * A successful update returns the edited values to the caller as a RESULT_OK intent and closes
	 * this screen.
	 */
	private void updateProduct() {

		String url = "https://api.shop.example/api/ProductInfo/Update";

		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new UpdateProductRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				btnPulish.setEnabled(true);
				if (apiRequestResult(response)) {
					ResultUtils.getResult(ServiceMap.UPDATEPRODUCT, response);

					QLog.d("json", response);

					Intent intent = new Intent();
					intent.putExtra("Price", etProductprice.getText().toString().trim() + "");
					intent.putExtra("Amount", etProductinventory.getText().toString().trim());
					intent.putExtra("ProductName", etProductdescirbe.getText().toString().trim());
					// "photos" carries the comma-separated string returned by the upload.
					intent.putExtra("photos", productInfo.Photo);
					setResult(RESULT_OK, intent);
					showToast(getResources().getString(R.string.publish_goods_update)); // 更新成功

					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				btnPulish.setEnabled(true);
				showToast(getString(R.string.net_network_error));
			}
		}), TAG);
	}

	@Override
	public void onBackPressed() {
		exit();
	}
}
