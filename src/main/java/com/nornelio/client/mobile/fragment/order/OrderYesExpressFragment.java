/*
 * Lets the user pick one logistics carrier from a list, or type one into a footer field, and enter
 * a waybill number, then posts both with the order ID to the server. onCreate takes the handler
 * and order ID from the hosting DealOrderActivity. Row clicks keep at most one row selected,
 * tracked through mposition. confirmLogisticsInfo validates the input, turns the chosen name into
 * a short name through LogisticsUtils, then queues an UpdateSendOrderRequest whose getParams reads
 * the fragment's fields when the request is built. On success it signals the activity's handler
 * and sets AppConstants.ISCOUNT.
 */
package com.nornelio.client.mobile.fragment.order;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.LoginActivity;
import com.nornelio.client.mobile.activity.order.DealOrderActivity;
import com.nornelio.client.mobile.adapter.ExpressAdapter;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.domain.Logistics;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.fragment.BaseFragment;
import com.nornelio.client.mobile.logistics.LogisticsUtils;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.Express;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderYesExpressFragment extends BaseFragment {
	@From(R.id.lv_express)
	private ListView lvExpress;
	@From(R.id.et_express_number)
	private EditText etExpressnumber;
	@From(R.id.btn_order_submit)
	private Button btnOrdersubmit;
	private View expressFoot;
	private List<Logistics> logisticsAll;
	private ExpressAdapter expressAdapter;
	private Handler handler;
	private long orderID;
	/**
	 * Set to the full name of the clicked row, then replaced by the short name in
	 * confirmLogisticsInfo; getParams sends whatever value it holds then.
	 */
	private String LogisticsName;
	private EditText etExpressname;
	/**
	 * Index of the last clicked row, or -1 when no row is selected.
	 */
	private int mposition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws if the fragment is attached to any other activity, so it must be hosted
		// by DealOrderActivity.
		DealOrderActivity activity = (DealOrderActivity) getActivity();
		handler = activity.handler;
		orderID = activity.orderID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_order_yes_express, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();

		initData();
	}

	private void initView() {
		btnOrdersubmit.setOnClickListener(this);

		// The footer is inflated on its own so its name field can be read later; initData attaches
		// it to the list.
		expressFoot = LayoutInflater.from(getActivity()).inflate(
				R.layout.express_othre_foot, null);
		etExpressname = (EditText) expressFoot
				.findViewById(R.id.et_express_name);

		lvExpress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The name is updated on every click, including one that deselects the row.
				LogisticsName = logisticsAll.get(position).name;

				// Clicking a different row clears all selections first, and clicking the same row
				// toggles it. For example, click row 2 to select {2}, click row 5 to clear and
				// select {5}, then click row 5 again to leave {} with mposition reset to -1.
				if (mposition != position) {
					mposition = position;
					expressAdapter.removeAllSelected();
				}

				if (expressAdapter.isItemSelected(position)) {
					expressAdapter.removeSelected(position);
				} else {
					expressAdapter.addSelected(position);
				}

				expressAdapter.notifyDataSetChanged();

				if (expressAdapter.backSelectedSize() == 0) {
					// 重用 -1 开始
					mposition = -1;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_order_submit:

			if (!Globals.isNetworkAvailable(getActivity())) {
				showToast(getString(R.string.net_network_error));
				return;
			}
			confirmLogisticsInfo();
			break;

		default:
			break;
		}
	}

	private void initData() {
		logisticsAll = Express.getLogistics();
		expressAdapter = new ExpressAdapter(getActivity());
		expressAdapter.setData(logisticsAll);

		// The footer is added before setAdapter, because older Android versions reject adding a
		// footer after an adapter is set.
		lvExpress.addFooterView(expressFoot);
		lvExpress.setAdapter(expressAdapter);

	}

	private void confirmLogisticsInfo() {
		if (TextUtils.isEmpty(etExpressnumber.getText().toString().trim())) {
			showToast("请填写正确的快递单号");
			return;
		}

		// Rejects the case where no row is selected and no name is typed.
		if (mposition == -1
				&& TextUtils.isEmpty(etExpressname.getText().toString())) {
			showToast("请选择物流公司");
			return;
		}

		// Rejects a selected row and a typed name together, so exactly one source of the carrier
		// name remains.
		if (expressAdapter.backSelectedSize() != 0
				&& !TextUtils.isEmpty(etExpressname.getText().toString())) {
			showToast("只能选择一家物流");
			return;
		}



		// A selected row wins; otherwise the typed name is used. Either way an empty short-name
		// lookup shows a message, and the check below stops the submit.
		if (expressAdapter.backSelectedSize() != 0){
			LogisticsName = LogisticsUtils.checkShortNameByName(LogisticsName);
			if (TextUtils.isEmpty(LogisticsName)) {
				showToast("请重新填写快递名字或找不到该快递");
			}
			
		}else {
			LogisticsName=LogisticsUtils.checkShortNameByName(etExpressname.getText().toString());
			if (TextUtils.isEmpty(LogisticsName)) {
				showToast("请重新填写快递名字或找不到该快递");
			}
		}

		if (TextUtils.isEmpty(LogisticsName)) {
			return;
		}
		
		
		onShowProgressDlg();

		// The request is tagged with the fragment's TAG so it can be matched in the shared Volley
		// queue.
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
				new UpdateSendOrderRequest(Request.Method.POST,
						"http://api.example/api/OrderInfo/UpdateSendOrder",
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								QLog.d("text", response);
								// Code -2 sends the user to the login screen and closes this
								// activity, and code -3 shows the authorization message. Any other
								// result is parsed as an UPDATESENDORDER result.
								if (ResultUtils.getErrorResult(response).bstatus.code == -2) {
									cancelProgressDlg();
									showToast(ResultUtils
											.getErrorResult(response).bstatus.meassage);
									qStartActivity(LoginActivity.class);
									getActivity().finish();

								} else if (ResultUtils
										.getErrorResult(response).bstatus.code == -3) {
									cancelProgressDlg();
									showToast(getString(R.string.authorization));
								} else {
									BaseResult result = ResultUtils.getResult(
											ServiceMap.UPDATESENDORDER,
											response);
									switch (result.bstatus.code) {
									case 1:

										cancelProgressDlg();
										showToast(result.bstatus.meassage);

										// Message 100 goes to the activity's handler, and the
										// global ISCOUNT flag is set for code that reads it
										// elsewhere.
										handler.sendEmptyMessage(100);
										AppConstants.ISCOUNT = true;

										break;

									default:

										showToast(result.bstatus.meassage);
										cancelProgressDlg();
										break;
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								showToast(getString(R.string.net_network_error));
								cancelProgressDlg();
							}
						}), this.TAG);

	}

	/**
	 * An inner class, so getParams reads orderID, LogisticsName and the waybill field of the
	 * enclosing fragment when Volley builds the body.
	 */
	class UpdateSendOrderRequest extends AuthRequest {

		public UpdateSendOrderRequest(int method, String url,
				Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> params = new HashMap<String, String>();
			params.put("OrderID", "" + orderID);
			params.put("LogisticsName", LogisticsName);
			params.put("WayBillCode", etExpressnumber.getText().toString());
			// The map is handed to StringUtils.workByEntry before it is returned, so any change
			// that call makes to it is what gets posted.
			StringUtils.workByEntry(params);
			return params;
		}

	}

}
