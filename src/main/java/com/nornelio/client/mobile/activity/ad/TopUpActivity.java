/*
 * Loads a count from the server and a list of PushAmount entries, then pays for a chosen entry
 * with the Alipay SDK. A list button reaches onButtonClick, which stores the amount and id.
 * GetAlipay then posts that id to get an order number, getAlipayInfo posts again to copy partner,
 * seller and RSA key strings into static fields, and pay builds, signs and submits the order
 * string. PayTask returns on a worker thread and its raw result goes to handler, which parses it
 * with string2JSON and acts on resultStatus. The steps share pay_money, pay_id, data and the
 * static key fields, so they must run in that order.
 */
package com.nornelio.client.mobile.activity.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.AccountActivity;
import com.nornelio.client.mobile.activity.AccountDrawMoneyActivity;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.LoginActivity;
import com.nornelio.client.mobile.adapter.PushAmountListAdapter;
import com.nornelio.client.mobile.alipay.Result;
import com.nornelio.client.mobile.alipay.Rsa;
import com.nornelio.client.mobile.domain.PushAmount;
import com.nornelio.client.mobile.domain.response.GetAlipayInfoResult;
import com.nornelio.client.mobile.domain.response.GetAlipayResult;
import com.nornelio.client.mobile.domain.response.GetMessagePushCountResult;
import com.nornelio.client.mobile.domain.response.GetPushAmountListResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpActivity extends BaseActivity implements
		PushAmountListAdapter.OnButtonClick {
	/**
	 * Also passed as the queue tag on all four Volley requests built here.
	 */
	public static final String TAG = "alipay-sdk";

	private static final int RQF_PAY = 1;

	private static final int RQF_LOGIN = 2;
	// 商户PID
	public static String PARTNER = "";
	// 商户收款账号
	public static String SELLER = "";
	// 商户私钥
	public static String RSA_PRIVATE = "";
	// 支付宝公钥
	public static String RSA_PUBLIC = "";
	/**
	 * Static so that the static getOrderInfo can read it. It is set only by onButtonClick.
	 */
	private static double pay_money;
	/**
	 * Read by AlipayRequest.getParams when Volley builds a request body, so both payment POSTs
	 * carry the id of the last clicked entry.
	 */
	private int pay_id;
	/**
	 * Set by GetAlipay when the server returns code 1, then read by getAlipayInfo and passed to
	 * pay.
	 */
	private String data;// 订单号

	private PushAmountListAdapter adapter;

	@From(R.id.lv_buy_push)
	private ListView lvBuyPush;

	/**
	 * Gets each loaded page appended and is cleared before a retry in onClick. The adapter gets
	 * the response list directly, not this one.
	 */
	private List<PushAmount> amounts;

	@From(R.id.btn_refresh)
	private Button btnRefresh;

	@From(R.id.iv_empty)
	private ImageView ivEmpty;

	@From(R.id.tv_hint)
	private TextView tvHint;

	@From(R.id.prompt_view)
	private RelativeLayout promptView;

	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;

	@From(R.id.progress)
	private View progressView;

	@From(R.id.btn_left)
	private ImageView ivLeft;

	@From(R.id.title)
	private TextView title;

	@From(R.id.textView2)
	private TextView remainCount;

	/**
	 * Built with the no-argument Handler constructor during activity construction, so it is bound
	 * to the main thread's looper. The Toasts, activity starts and finish() below therefore run on
	 * the UI thread even though pay posts from a worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ret = (String) msg.obj;
			// The Result is only used in the log line below; the switch works from the raw string.
			Result result = new Result((String) msg.obj);
			QLog.d("text", "解析前的"+result);
			switch (msg.what) {
			case RQF_PAY:
				// If ret is null or cannot be split into key=value pieces, the returned object
				// lacks resultStatus, getString throws, and the catch below swallows it, so the
				// user sees nothing.
				JSONObject obj = string2JSON(ret, "&");
				try {
					JSONObject object = new JSONObject(obj.toString());
					String str = object.getString("resultStatus");
					QLog.d("text", "解析后的"+str);
					// Matching uses contains on the braced code. On {9000} it finishes any open
					// AccountDrawMoneyActivity and AccountActivity, starts a new AccountActivity,
					// shows a toast and closes this page. Each other listed code only shows its
					// own string resource, and an unlisted code does nothing.
					if (str.contains("{9000}")) {
						// 关闭提现页
						if (AccountDrawMoneyActivity.instance != null) {
							AccountDrawMoneyActivity.instance.finish();
						}
						// 重新打开账户信息页
						if (AccountActivity.instance != null) {
							AccountActivity.instance.finish();
						}
						qStartActivity(AccountActivity.class);
						// 提示充值成功
						Toast.makeText(TopUpActivity.this, getResources().getString(R.string.alipay1), Toast.LENGTH_SHORT).show();
						// 关闭充值页
						finish();
					} else if (str.contains("{4000}")) {
						Toast.makeText(TopUpActivity.this, getResources().getString(R.string.alipay2), Toast.LENGTH_SHORT).show();
					}else if (str.contains("{4001}")){
						Toast.makeText(TopUpActivity.this, getResources().getString(R.string.alipay3), Toast.LENGTH_SHORT).show();
					}else if (str.contains("{4003}")){
						Toast.makeText(TopUpActivity.this, getResources().getString(R.string.alipay4), Toast.LENGTH_SHORT).show();
					}else if (str.contains("{4004}")){
						Toast.makeText(TopUpActivity.this, getResources().getString(R.string.alipay5), Toast.LENGTH_SHORT).show();
					}else if (str.contains("{4005}")){
						Toast.makeText(TopUpActivity.this, getResources().getString(R.string.alipay6), Toast.LENGTH_SHORT).show();
					}else if (str.contains("{4006}")){
						Toast.makeText(TopUpActivity.this, getResources().getString(R.string.alipay7), Toast.LENGTH_SHORT).show();
					}else if (str.contains("{4010}")){
						Toast.makeText(TopUpActivity.this, getResources().getString(R.string.alipay8), Toast.LENGTH_SHORT).show();
					}else if (str.contains("{6000}")){
						Toast.makeText(TopUpActivity.this, getResources().getString(R.string.alipay9), Toast.LENGTH_SHORT).show();
					}else if (str.contains("{6001}")){
						Toast.makeText(TopUpActivity.this, getResources().getString(R.string.alipay10), Toast.LENGTH_SHORT).show();
					}else if (str.contains("{7001}")){
						Toast.makeText(TopUpActivity.this, getResources().getString(R.string.alipay11), Toast.LENGTH_SHORT).show();
					}
					} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_topup);
		title.setText(getResources().getString(R.string.top_up_grade));
		initView();
		// Both requests are queued at once. Only the count request uses the progress dialog; the
		// list shows the progress wheel that initView starts.
		GetMessagePushCount();
		getPushList();
	}

	private void getPushList() {

		String url = "http://api.topup.example/api/Pay/GetIntegralAmountList";

		VolleySingleton.getInstance(getApplicationContext())
				.addToRequestQueue(
						new AuthRequest(Request.Method.GET, url, new Response.Listener<String>() {

							private GetPushAmountListResult result;

							@Override
							public void onResponse(String response) {
								QLog.i("text", response);
								// On success the prompt and wheel are hidden and the list is
								// shown. On a failed result or a network error the prompt view is
								// shown instead, and a tap on it retries through onClick.
								if (apiRequestResult(response)) {
									result = (GetPushAmountListResult) ResultUtils
											.getResult(ServiceMap.PUSHAMOUNT,
													response);
										promptView
												.setVisibility(View.GONE);
										lvBuyPush.setVisibility(View.VISIBLE);
										progressWheel.stopSpinning();
										progressView.setVisibility(View.GONE);
										lvBuyPush.setVisibility(View.VISIBLE);

										// Each success appends to amounts, so onClick must clear
										// it before calling this again.
										amounts.addAll(result.data.pushAmounts);

										adapter.setData(result.data.pushAmounts);
										lvBuyPush.setAdapter(adapter);

								} else {
									lvBuyPush.setVisibility(View.GONE);
									promptView.setVisibility(View.VISIBLE);
									progressWheel.stopSpinning();
									progressView.setVisibility(View.GONE);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								showToast(getString(R.string.net_network_error));
								lvBuyPush.setVisibility(View.GONE);
								promptView.setVisibility(View.VISIBLE);
								progressWheel.stopSpinning();
								progressView.setVisibility(View.GONE);
							}
						}), TAG);
	}

	private void initView() {
		adapter = new PushAmountListAdapter(this);
		adapter.setOnButtonClick(this);
		amounts = new ArrayList<PushAmount>();
		// The prompt view and back button both route to onClick below.
		promptView.setOnClickListener(this);
		btnRefresh.setVisibility(View.GONE);
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		ivLeft.setOnClickListener(this);

		View header = LayoutInflater.from(this).inflate(
				R.layout.fragment_recharge_header, null);

		// The header is added here, before getPushList calls setAdapter, because older ListView
		// versions reject headers added after setAdapter.
		lvBuyPush.addHeaderView(header);

	}

	private void GetMessagePushCount() {
		onShowProgressDlg();
		String Url = "http://api.topup.example/api/IntegralInfo/GetCanSendAd";
		QLog.d("text", Url);
		VolleySingleton.getInstance(getApplicationContext())
				.addToRequestQueue(
						new AuthRequest(Request.Method.GET, Url, new Response.Listener<String>() {

							@Override
							public void onResponse(String arg0) {

								if (apiRequestResult(arg0)) {

									GetMessagePushCountResult result = (GetMessagePushCountResult) ResultUtils
											.getResult(
													ServiceMap.MESSAGEPUSHCOUNT,
													arg0);

									cancelProgressDlg();
									// A negative value leaves the count text unchanged; zero is
									// shown as "0".
									if (result.data >= 0) {
										remainCount.setText("" + result.data);
									}

								} else {
									cancelProgressDlg();
								}

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								showToast(getString(R.string.net_network_error));
								cancelProgressDlg();
							}
						}), TAG);
	}

	private void GetAlipay() {
		onShowProgressDlg();
		String Url = "http://api.topup.example/api/Pay/IntegralAilPayByIntegralAmount";
		QLog.d("text", Url);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AlipayRequest(Request.Method.POST, Url,new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						QLog.d("text", "支付服务器" + response);
						// Each case parses the response again through getErrorResult. Code -3 and
						// -1 only cancel the dialog with a message. Code -2 opens LoginActivity
						// and closes this page. Code 1 stores the order number and continues to
						// getAlipayInfo. Any other code shows the server message.
						switch (ResultUtils.getErrorResult(response).bstatus.code) {
						
						case -3:
							showToast(getString(R.string.authorization));
							cancelProgressDlg();
							break;
						case -2:
							showToast(ResultUtils.getErrorResult(response).bstatus.meassage);
							qStartActivity(LoginActivity.class);
							finish();
							break;
						case -1:
							showToast(ResultUtils.getErrorResult(response).bstatus.meassage);
							cancelProgressDlg();
							break;
						case 1:
							GetAlipayResult alipayResult = (GetAlipayResult) ResultUtils.getResult(ServiceMap.ALIPAY, response);
							// The dialog is cancelled before getAlipayInfo, which shows none of
							// its own, so no dialog is up while the key request and payment run.
							cancelProgressDlg();
							data = alipayResult.data;
							getAlipayInfo();
							QLog.d("text", "支付服务器" + alipayResult.data);
							break;
						default:
							showToast(ResultUtils.getErrorResult(response).bstatus.meassage);
							cancelProgressDlg();
							break;

						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						showToast(getString(R.string.net_network_error));
						cancelProgressDlg();
					}
				}), TAG);

	}
	
	private void getAlipayInfo() {
		String Url = "http://api.topup.example/api/Pay/AlipayConfig";
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AlipayRequest(Request.Method.POST, Url,new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// The key fields are replaced only when the result parses. pay runs only
						// if data holds an order number; any failing path ends in the same
						// network-error toast.
						if (apiRequestResult(arg0)) {
							GetAlipayInfoResult result = (GetAlipayInfoResult) ResultUtils.getResult(ServiceMap.ALIPAYINFO, arg0);
							if (result != null) {
								PARTNER = result.data.partner;
						         SELLER = result.data.seller_email;
						         RSA_PRIVATE = result.data.private_key;
						         RSA_PUBLIC = result.data.public_key;
						         if (!TextUtils.isEmpty(data)) {
										pay(data);
									} else {
										showToast(getResources().getString(
												R.string.net_network_error));
									}
							}else {
								showToast(getResources().getString(
										R.string.net_network_error));
							}
						}else {
							showToast(getString(R.string.net_network_error));
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						showToast(getString(R.string.net_network_error));
					}
				}), TAG);

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_left:
			finish();
			break;
		case R.id.prompt_view:
			// With no network the list is left as it is and no request is made.
			if (!Globals.isNetworkAvailable(this)) {
				showToast(getString(R.string.net_network_error));
				return;
			}

			// The local list and the adapter are both emptied before the reload so the new page is
			// not appended to the old one.
			amounts.clear();
			adapter.removeAllItems();
			adapter.setData(amounts);
			adapter.notifyDataSetChanged();
			getPushList();
			break;
		default:
			break;

		}

	}

	/**
	 * Only the order fields from getOrderInfo are signed. The URL-encoded signature and sign_type
	 * are appended after signing, each value in double quotes, so neither is covered by the
	 * signature.
	 */
	public void pay(String data) {
		 String orderInfo = null;
		// 完整的符合支付宝参数规范的订单信息
		try {
			orderInfo = getOrderInfo(data);
			String sign = sign(orderInfo);
			sign = URLEncoder.encode(sign, "UTF-8");

			   /**
		         * 将经过URL编码的签名和签名方式拼接到订单信息后面
		         */
			 orderInfo += "&sign=" + "\"" + sign + "\"" + "&"
						+ getSignType();
		 
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so encode does not throw here
			// in practice.
			orderInfo = null;
		}
		// Copied into a final local because the anonymous Runnable may only capture effectively
		// final variables.
		final String orderInfo2=orderInfo;
	


		// PayTask.pay returns its result string synchronously, so it runs on a new thread and
		// hands the result to handler as an RQF_PAY message.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(TopUpActivity.this);
				// 调用支付接口获取支付结果
				String result = alipay.pay(orderInfo2);

				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Shows the SDK's version string in a short toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public static String getOrderInfo(String data) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&";
		orderInfo += "seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&";
		// Every value is wrapped in double quotes and fields are joined with "&". The subject and
		// body fields are fixed text.
		orderInfo += "out_trade_no=" + "\"" + data + "\"";

		// 商品名称
		orderInfo += "&";
		orderInfo += "subject="+"\"充值积分\"";

		// 商品详情
		orderInfo += "&";
		orderInfo += "body=" + "\"充值积分\"";
		// 商品金额
		orderInfo += "&";
		// Uses Double.toString, so an amount of 10 is sent as "10.0" and 0.01 as "0.01".
		orderInfo += "total_fee=" + "\"" + pay_money + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&";
		orderInfo += "notify_url=" + "\""
				+ "http://notify.topup.example/Pay/Alipay/AliSecurity/notify_url.aspx" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=" + "\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=" + "\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=" + "\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&show_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=" + "\"RSA\"";
	}

	
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public static String sign(String content) {
		// Uses the RSA_PRIVATE value that getAlipayInfo stored, so it must run after that request
		// succeeds.
		return Rsa.sign(content, RSA_PRIVATE);
	}

	/**
	 * The split argument is a regular expression. Each piece is keyed by the text before its first
	 * '=', and the value is everything after that '=', so "a=1&b=x=y" gives {"a":"1","b":"x=y"}. A
	 * piece with no '=' makes substring throw. The catch then stops the loop and the object is
	 * returned with only the earlier keys; a null src returns an empty object.
	 */
	public static JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();

		try {
			String[] arr = src.split(split);
			for (int i = 0; i < arr.length; i++) {
				String[] arrKey = arr[i].split("=");
				json.put(arrKey[0], arr[i].substring(arrKey[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void onButtonClick( double amount,int id) {
		// A zero amount or zero id is ignored, so no request is made.
		if (amount != 0&&id!=0) {
			pay_money = amount;
			pay_id = id;
			QLog.d("text", "-----------"+pay_id);
			GetAlipay();
		}
	}
	
	/**
	 * An inner class so that getParams can read the activity's current pay_id. Both payment POSTs
	 * send it as the only form parameter, "id".
	 */
	class AlipayRequest extends AuthRequest {
		public AlipayRequest(int method, String url,
				Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", pay_id+"");
			return params;
		}

	}

}
