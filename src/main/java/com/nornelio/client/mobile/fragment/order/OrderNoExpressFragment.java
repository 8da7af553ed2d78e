/*
 * Lets the user mark the host DealOrderActivity's order as sent without logistics. onCreate reads
 * the order ID and a Handler from that activity, so the fragment relies on being hosted there.
 * Tapping the submit button opens a confirmation dialog, and confirming with a network connection
 * posts an UpdateSendOrder request whose form fields come from the inner request class. The
 * response handler sends the user to login on code -2, shows an authorization message on -3, and
 * on code 1 notifies the activity through message 100 and sets AppConstants.ISCOUNT.
 */
package com.nornelio.client.mobile.fragment.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.LoginActivity;
import com.nornelio.client.mobile.activity.order.DealOrderActivity;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.fragment.BaseFragment;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ExitCompileDialog;

import java.util.HashMap;
import java.util.Map;

//订单无需物流Fragment
public class OrderNoExpressFragment extends BaseFragment {
	@From(R.id.btn_no_submit)
	private Button btnNosubmit;
	private ExitCompileDialog dialog;
	private TextView tvCancel;
	private TextView tvSure;
	private TextView tvPrompt;
	private long orderID;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		DealOrderActivity activity = (DealOrderActivity) getActivity();
		handler = activity.handler;
		orderID = activity.orderID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_order_no_express, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		btnNosubmit.setOnClickListener(this);
		// One dialog is built here and reused for every tap of the submit button.
		dialog = new ExitCompileDialog(getActivity(), R.style.ShowDialog);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_no_submit:
			dialog.show();
			// The dialog's views are looked up again on each tap, and their click listeners are
			// replaced each time.
			tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
			tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
			tvPrompt = (TextView) dialog.findViewById(R.id.tv_prompt);
			tvPrompt.setText("要无物流发送这件商品吗？");
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tvSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The network check comes before dismiss, so the dialog stays open when there
					// is no connection.
					if (!Globals.isNetworkAvailable(getActivity())) {
						showToast(getString(R.string.net_network_error));
						return;
					}
					dialog.dismiss();
					SubmitNoExpress();
				}
			});
			break;
		default:
			break;
		}
	}

	private void SubmitNoExpress() {
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
				new UpdateSendOrderRequest(Request.Method.POST,
						"http://api.example/api/OrderInfo/UpdateSendOrder",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								QLog.d("text", response);
								// Session and authorization codes are checked on the error form of
								// the response before the full result is parsed; -2 opens login
								// and finishes the host activity.
								if (ResultUtils.getErrorResult(response).bstatus.code == -2) {
									showToast(ResultUtils.getErrorResult(
											response).bstatus.meassage);
									qStartActivity(LoginActivity.class);
									getActivity().finish();
									return;
								}
								if (ResultUtils.getErrorResult(response).bstatus.code == -3) {
									showToast(getString(R.string.authorization));
									return;
								}

								BaseResult result = ResultUtils.getResult(
										ServiceMap.UPDATESENDORDER, response);
								// Code 1 is the only success case; any other code shows the
								// server's message.
								switch (result.bstatus.code) {
								case 1:
									cancelProgressDlg();
									showToast(result.bstatus.meassage);
									// Message 100 goes to the Handler taken from DealOrderActivity
									// in onCreate.
									handler.sendEmptyMessage(100);
									AppConstants.ISCOUNT = true;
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
								showToast(getString(R.string.net_network_error));
								cancelProgressDlg();
							}
						}), TAG);
	}

	/**
	 * Volley takes the POST form body from getParams, which this subclass overrides; it reads
	 * orderID from the enclosing fragment.
	 */
	class UpdateSendOrderRequest extends AuthRequest {

		public UpdateSendOrderRequest(int method, String url,
				Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> params = new HashMap<String, String>();
			params.put("OrderID",
					new StringBuilder(String.valueOf(orderID)).toString());
			// The logistics name is a fixed "no logistics needed" label and the waybill code is
			// sent empty.
			params.put("LogisticsName", "无需物流");
			params.put("WayBillCode", "");
			StringUtils.workByEntry(params);
			return params;
		}

	}
}
