/*
 * Shows one order's products, consignee, times, payment and delivery details, and lets the user
 * accept, dispatch or cancel the order. onCreate reads orderID, Pending and Shop from myBundle.
 * initView inflates a footer view and shows or hides its buttons and sections by those flags, and
 * initData then fetches the order by id and fills the list and the footer. The deal button opens
 * DealOrderActivity when Pending is 1 and calls SendOrder when it is 2, while the cancel button
 * asks for confirmation and then calls cancelOrder. Each successful action returns RESULT_OK to
 * the opening screen and closes this one.
 */
package com.nornelio.client.mobile.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.LoginActivity;
import com.nornelio.client.mobile.adapter.OrderProductAdapter;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.domain.response.OrderDetailResult;
import com.nornelio.client.mobile.logistics.LogisticsUtils;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ExitCompileDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInfoActivity extends BaseActivity {

	@From(R.id.lv_order_info)
	private ListView lvOrderinfo;
	/** 操作List **/
	private List<OrderDetailResult.Product> products;
	private OrderProductAdapter adapter;
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvAddress;
	private TextView tvNumber;
	private TextView tvCreate;
	private TextView tvPaytime;
	private TextView tvExpressname;
	private Button btnDealorder;
	private LinearLayout lyPeopleinfo;
	private TextView tvRemark;
	private LinearLayout lyExpress;
	private Button btnCancelorder;
	/**
	 * Order id taken from the caller; it goes into the detail URL, and both POST requests read it
	 * in getParams when they build their bodies.
	 */
	private long orderID;
	private ExitCompileDialog dialog;
	private TextView tvCancel;
	private TextView tvSure;
	private TextView tvPrompt;
	/**
	 * Mode flag from the caller: 1 and 2 show the deal and cancel buttons, with 2 relabelling the
	 * deal button and routing it to SendOrder, and 3 hides only the delivery section; any other
	 * value keeps the footer layout's own visibility.
	 */
	private int Pending;
	private TextView mOrderStatus;
	private TextView tvTotalAmount;
	private TextView mPayMethod;
	private LayoutInflater mInflater;
	/**
	 * When this is 1 the consignee block is hidden; other values leave it as the layout defines
	 * it.
	 */
	private int Shop;

	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView title;
	/**
	 * Footer inflated once in initView that holds every detail TextView and both action buttons;
	 * it is attached to the list only after a successful detail load, so until then none of them
	 * are on screen.
	 */
	private View orderFoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_info);
		title.setText("订单详情");
		// These three values must be read before initView, which branches on Pending and Shop, and
		// before initData, which puts orderID into the URL.
		orderID = myBundle.getLong("orderID");
		Pending = myBundle.getInt("Pending");
		Shop = myBundle.getInt("Shop");

		mInflater = LayoutInflater.from(this);

		initView();
		initData();
	}

	private void initView() {
		btnLeft.setOnClickListener(this);
		dialog = new ExitCompileDialog(OrderInfoActivity.this, R.style.ShowDialog);
		// Inflated without a parent because the ListView attaches it later as a footer.
		orderFoot = mInflater.inflate(R.layout.order_foot, null);
		tvName = (TextView) orderFoot.findViewById(R.id.tv_name);
		tvPhone = (TextView) orderFoot.findViewById(R.id.tv_phone);
		tvAddress = (TextView) orderFoot.findViewById(R.id.tv_address);
		tvNumber = (TextView) orderFoot.findViewById(R.id.tv_number);
		tvCreate = (TextView) orderFoot.findViewById(R.id.tv_create);
		tvPaytime = (TextView) orderFoot.findViewById(R.id.tv_pay_time);
		tvExpressname = (TextView) orderFoot.findViewById(R.id.tv_express_name);
		btnDealorder = (Button) orderFoot.findViewById(R.id.btn_deal_order);
		lyPeopleinfo = (LinearLayout) orderFoot.findViewById(R.id.ly_people_info);
		tvRemark = (TextView) orderFoot.findViewById(R.id.tv_remark);
		lyExpress = (LinearLayout) orderFoot.findViewById(R.id.ly_express);
		btnCancelorder = (Button) orderFoot.findViewById(R.id.btn_cancel_order);
		mOrderStatus = (TextView) orderFoot.findViewById(R.id.tv_order_status);
		mPayMethod = (TextView) orderFoot.findViewById(R.id.tv_pay_method);
		tvTotalAmount = (TextView) orderFoot.findViewById(R.id.tv_totalmount);
		
		if(Pending == 1){
			btnDealorder.setVisibility(View.VISIBLE);
			btnCancelorder.setVisibility(View.VISIBLE);
			lyExpress.setVisibility(View.GONE);
		}
		
		if(Pending == 2){
			btnDealorder.setVisibility(View.VISIBLE);
			btnCancelorder.setVisibility(View.VISIBLE);
			btnDealorder.setText("开始配送");
			lyExpress.setVisibility(View.GONE);
		}
		
		if(Pending == 3){
			lyExpress.setVisibility(View.GONE);
		}
		
		if(Shop == 1){
			lyPeopleinfo.setVisibility(View.GONE);
		}
		
		btnDealorder.setOnClickListener(this);
		btnCancelorder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_deal_order:

			// The connection is checked only before an action starts; with no network the user
			// gets a toast and nothing is sent.
			if (!Globals.isNetworkAvailable(this)) {
				showToast(getString(R.string.net_network_error));

			} else {
				// Pending 1 hands the order to DealOrderActivity with request code 200, which
				// onActivityResult answers; Pending 2 posts straight away; any other value does
				// nothing on this button.
				if (Pending == 1){
					Bundle bundle = new Bundle();
					bundle.putLong("orderID", orderID);
					qStartActivityForResult(DealOrderActivity.class, bundle, 200);
				}else if(Pending == 2){
					SendOrder();
				}
			}
			break;
		case R.id.btn_cancel_order:

			if (!Globals.isNetworkAvailable(this)) {
				showToast(getString(R.string.net_network_error));

			} else {
				// The confirm and cancel listeners are attached again on every tap. Confirming
				// dismisses the dialog and starts cancelOrder, and only a successful cancel
				// closes the screen.
				dialog.show();
				// The dialog's views are looked up on every tap, so the prompt text is set again
				// each time the dialog opens.
				tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
				tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
				tvPrompt = (TextView) dialog.findViewById(R.id.tv_prompt);
				tvPrompt.setText("要取消这个订单吗？");
				tvSure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
						cancelOrder();

					}
				});
				tvCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK for request 200 from DealOrderActivity is acted on: the result is passed
		// on to this screen's caller and the screen closes, while any other result leaves it open.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 200:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 获取订单详情
	 **/
	public void initData() {

		// The id is appended to the path after Get/, so an orderID of 57 gives a path ending in
		// Get/57.
		String url = "https://shop.example/api/OrderInfo/Get/" + orderID;
		QLog.i("text", url);

		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				QLog.i("json", arg0);

				// The body is parsed into OrderDetailResult only when apiRequestResult accepts it;
				// otherwise this listener does nothing more.
				if (apiRequestResult(arg0)) {
					OrderDetailResult result = (OrderDetailResult) ResultUtils.getResult(ServiceMap.ORDERDETAIL, arg0);
					// Code 1 fills the list and the footer; any other code only shows the server's
					// message, so the list stays empty and the footer stays detached.
					switch (result.bstatus.code) {
					case 1:

						products = result.data.OrderDetailList;
						adapter = new OrderProductAdapter(OrderInfoActivity.this);
						tvTotalAmount.setText(result.data.RealityAmount);
						adapter.setData(products);
						// The footer is added before setAdapter, which is the order older ListView
						// versions require for a footer to appear.
						lvOrderinfo.addFooterView(orderFoot);
						lvOrderinfo.setAdapter(adapter);
						tvName.setText(result.data.Name);
						tvAddress.setText(result.data.ConsigneeAddr);
						tvPhone.setText(result.data.Mobile);
						tvNumber.setText(result.data.OrderNo);
						tvCreate.setText(result.data.CreateTime);
						tvPaytime.setText(result.data.PayTime);
						tvRemark.setText(result.data.Remark);

						tvExpressname.setText(LogisticsUtils.checkLongNameByName(result.data.LogisticsName));

						mOrderStatus.setText(result.data.PayStatus);
						mPayMethod.setText(result.data.PayType);

						break;

					default:
						showToast(result.bstatus.meassage);
						break;
					}

				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Any transport or HTTP error shows the same network toast; the screen stays open
				// and the request is not retried.
				showToast(getString(R.string.net_network_error));
			}
		}), TAG);
	}

	/**
	 * Declared as an inner class so that getParams can read orderID; the id is sent as the form
	 * field OrderID, and 57 becomes the string "57", using the value orderID holds when Volley
	 * asks for the body.
	 */
	class CancelOrderRequest extends AuthRequest {

		public CancelOrderRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);

		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {

			Map<String, String> params = new HashMap<String, String>();
			params.put("OrderID", orderID + "");

			return params;
		}

	}

	/**
	 * 取消订单
	 * */
	public void cancelOrder() {

		String url = "https://shop.example/api/OrderInfo/CloseOrder";
		QLog.i("text", url);

		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new CancelOrderRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				QLog.i("text", arg0);

				// Before normal parsing, the reply is checked for codes -2 and -3: -2 shows its
				// message, opens LoginActivity and closes this screen, and -3 shows the
				// authorization string; getErrorResult parses the reply again for each check.
				if (ResultUtils.getErrorResult(arg0).bstatus.code == -2) {
					showToast(ResultUtils.getErrorResult(arg0).bstatus.meassage);
					qStartActivity(LoginActivity.class);
					finish();

				} else if (ResultUtils.getErrorResult(arg0).bstatus.code == -3) {
					showToast(getString(R.string.authorization));

				} else {

					// Code 1 shows the server message, sets the shared AppConstants.ISCOUNT flag,
					// returns RESULT_OK and closes the screen; other codes only show the message,
					// and the screen stays open with the dialog already dismissed.
					BaseResult result = (BaseResult) ResultUtils.getResult(ServiceMap.CANCELORDER, arg0);
					switch (result.bstatus.code) {
					case 1:

						showToast(result.bstatus.meassage);
						AppConstants.ISCOUNT = true;
						setResult(RESULT_OK);
						finish();
						break;
					default:
						showToast(result.bstatus.meassage);
						break;
					}

				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				showToast(getString(R.string.net_network_error));
			}

		}), TAG);
	}
	
	/**
	 * Builds the same single-field form body as CancelOrderRequest, with OrderID taken from the
	 * enclosing activity.
	 */
	class SendOrderRequest extends AuthRequest {

		public SendOrderRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);

		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {

			Map<String, String> params = new HashMap<String, String>();
			params.put("OrderID", orderID + "");

			return params;
		}

	}
	
	/**
	 * Called only from the deal button when Pending is 2. It handles -2 and -3 the same way
	 * cancelOrder does, and on code 1 it shows the message, returns RESULT_OK, closes the screen
	 * and sets AppConstants.ISCOUNT.
	 */
	public void SendOrder(){
		String url = "https://shop.example/api/OrderInfo/UpdateSendOrder2";
        QLog.i("text", url);
		
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new SendOrderRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				QLog.i("text", arg0);

				if (ResultUtils.getErrorResult(arg0).bstatus.code == -2) {
					showToast(ResultUtils.getErrorResult(arg0).bstatus.meassage);
					qStartActivity(LoginActivity.class);
					finish();

				} else if (ResultUtils.getErrorResult(arg0).bstatus.code == -3) {
					showToast(getString(R.string.authorization));

				} else {

					BaseResult result = (BaseResult) ResultUtils.getResult(ServiceMap.SENDORDER, arg0);
					switch (result.bstatus.code) {
					case 1:

						showToast(result.bstatus.meassage);
						setResult(RESULT_OK);
						finish();
						AppConstants.ISCOUNT = true;
						break;
					default:
						showToast(result.bstatus.meassage);
						break;
					}

				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				showToast(getString(R.string.net_network_error));
			}

		}), TAG);
	}
}
