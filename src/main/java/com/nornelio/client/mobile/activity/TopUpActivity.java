/*
 * Lets the user pick a points top-up amount from a server-supplied list and pay for it. onCreate
 * queues authenticated GET requests for ad info and the amount list, and their listeners receive
 * this activity. Picking an amount stores it in the static payAmount and in the quantity field.
 * The buy button posts a payment request only when both are nonzero. startAlipay turns an order
 * number into a signed, quoted key-value pay string built from the static partner, seller and key
 * fields, then hands it to a PayThread.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.alipay.RsaSigner;
import com.nornelio.client.mobile.adapter.OnAmountSelectedListener;
import com.nornelio.client.mobile.adapter.PushAmountAdapter;
import com.nornelio.client.mobile.domain.PushAmount;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.LogUtils;
import com.nornelio.client.mobile.utils.NetworkUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopUpActivity extends BaseActivity implements OnAmountSelectedListener{
	@ViewInject(id = R.id.tv_complete_buy)
	private TextView completeBuyButton;

	@ViewInject(id = R.id.lv_buy_push)
	ListView pushList;
	
	PushAmountAdapter pushAdapter;
	List<PushAmount> pushAmounts;
	
	@ViewInject(id = R.id.title)
	private TextView titleView;
	
	@ViewInject(id = R.id.btn_left)
	private ImageView backButton;
	
	@ViewInject(id = R.id.prompt_view)
	RelativeLayout promptView;
	@ViewInject(id = R.id.btn_refresh)
	private Button refreshButton;
	@ViewInject(id = R.id.progresswheel)
	ProgressWheel progressWheel;
	
	@ViewInject(id=R.id.progress)
	View progressView;
	
	@ViewInject(id=R.id.acount_charge_info)
	TextView chargeInfoView;
	
	String tradeNo;
	
	
	/**
	 * Static, so a selected amount outlives this activity instance; the static buildOrderInfo also
	 * reads it as total_fee.
	 */
	private static double payAmount;
	int quantity;
	 
	/**
	 * Read by buildOrderInfo and signOrderInfo whenever a pay string is built, so whatever these
	 * hold at that moment goes into the order and its signature.
	 */
	public static  String partnerId = "";
	public static  String sellerId = "";
	public static  String rsaPrivateKey = "";
	public static  String aliPublicKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_topup);
		titleView.setText(this.getResources().getString(R.string.top_up_grade));
		this.initViews();
		this.loadAdInfo();
		this.fetchAmountList();
	}
	/**
	 * Both callbacks get this activity, and the request is tagged with TAG like every other
	 * request here.
	 */
	private void fetchAmountList() {
		VolleySingleton
				.getInstance(this.getApplicationContext())
				.addToRequestQueue(
						 new AuthRequest(Request.Method.GET,"http://app.example/api/Pay/GetIntegralAmountList",
								new AmountListSuccessListener(this),
								new AmountListErrorListener(this)), TAG);
	}
	
	private void initViews() {
		pushAdapter = new PushAmountAdapter(this);
		pushAdapter.setOnAmountSelectedListener(this);
		pushAmounts = new ArrayList<PushAmount>();
		// This activity listens for clicks on several views; onClick dispatches by view id.
		promptView.setOnClickListener(this);
		refreshButton.setVisibility(View.GONE);
		progressWheel.reset();
		progressWheel.setProgress(6);
		backButton.setOnClickListener(this);
		
		completeBuyButton.setOnClickListener(this);
		View headerView = LayoutInflater.from(this).inflate(R.layout.fragment_recharge_header, null);
		pushList.addHeaderView(headerView);
	}
	
	/**
	 * Splits content on separator, which String.split treats as a regex, then splits each part at
	 * its first "=" and keeps everything after it as the value. Example: "a=1&b=x=y" with "&"
	 * gives {a:"1", b:"x=y"}. A repeated key keeps its last value. A part without "=" makes
	 * substring throw; the exception is caught and the pairs gathered so far are returned.
	 */
	public static JSONObject parseKeyValues(String content, String separator){
		JSONObject result = new JSONObject();
		try{
			String[] array = content.split(separator);
			for(int i = 0; i < array.length; i++){
				String[] array2 = array[i].split("=");
				result.put(array2[0], array[i].substring(array2[0].length()+1));
			}
			return result;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return result;
	}
	
	final static String TAG="alipay-sdk";
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public static String buildOrderInfo(String orderNo) {

		// 签约合作者身份ID 
		String orderInfo = "partner=" + "\"" + partnerId + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + sellerId + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + "充值积分" + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + "充值积分"+ "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + payAmount + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + 
		"http://pay.example/Pay/Alipay/AliSecurity/notify_url.aspx"
		 + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&show_url=\"m.alipay.com\"";

		// Every value is wrapped in double quotes and the pairs are joined with "&". total_fee is
		// the double as Java prints it, so 0.5 becomes "0.5" and 10 becomes "10.0".
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public static String signOrderInfo(String content) {
		// Signs exactly the string given, so the caller must append the signature to that same
		// unchanged order string.
		return RsaSigner.sign(content, rsaPrivateKey);
	}

	/*
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		// startAlipay appends this last, after the sign pair.
		return "sign_type=\"RSA\"";
	}
	private void loadAdInfo() {
		this.showLoading();
		LogUtils.print("text", "http://app.example/api/IntegralInfo/GetCanSendAd");
		VolleySingleton
		.getInstance(this.getApplicationContext())
		.addToRequestQueue(
				new AuthRequest (Request.Method.GET,"http://app.example/api/IntegralInfo/GetCanSendAd",
						new CanSendAdSuccessListener(this),
						new CanSendAdErrorListener(this)), TAG);
	}
	/**
	 * Reached only from the buy button, once both the amount and the quantity are nonzero.
	 */
	private void payByIntegral() {
		this.showLoading();
		LogUtils.print("text", "http://app.example/api/Pay/IntegralAilPayByIntegralAmount");
		VolleySingleton
		.getInstance(this.getApplicationContext())
		.addToRequestQueue(
				new PayRequest (this,Request.Method.POST,"http://app.example/api/Pay/IntegralAilPayByIntegralAmount",
						new PaySuccessListener(this),
						new PayErrorListener(this)), TAG);
	}
	
	final void loadAlipayConfig() {
		VolleySingleton
		.getInstance(this.getApplicationContext())
		.addToRequestQueue(
				new PayRequest (this,Request.Method.POST,"http://app.example/api/Pay/AlipayConfig",
						new AlipayConfigSuccessListener(this),
						new AlipayConfigErrorListener(this)), TAG);
	}
	@Override
	public void onAmountSelected(double amount, int quantity) {
		// A zero amount or quantity is ignored, so the previous selection stays in effect.
		if(amount != 0 && quantity != 0){
			payAmount = amount;
			this.quantity = quantity;
			LogUtils.print("text","-----------" + this.quantity);
		}
	}

	/**
	 * Built with this activity when the instance is constructed.
	 */
	Handler handler = new PayHandler(TopUpActivity.this);

	/**
	 * 
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void startAlipay(String orderNo) {
		String payInfo = null;
		try {
			// prepare the order info.
			String orderInfo = TopUpActivity.buildOrderInfo(orderNo);

			// sign the order info.
			String signedInfo = TopUpActivity.signOrderInfo(orderInfo);
	        // The signature is URL-encoded as UTF-8 before being quoted into the pay string. Any
	        // "+", "/", "=" or "&" it contains therefore cannot break the key-value format.
	        String encodedInfo = URLEncoder.encode(signedInfo, "UTF-8");


			// encode the pay info.
			payInfo = orderInfo + "&sign=" + "\"" + encodedInfo
					+ "\"" + "&" + getSignType();
		} catch (UnsupportedEncodingException ex) {
		}

		// start the pay.
		new PayThread(this, payInfo).start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.tv_complete_buy:
			MobclickAgent.onEvent(this.getContext(), "3110");
			// Same nonzero guard as onAmountSelected, so a tap before any valid selection does
			// nothing.
			if(payAmount != 0 && quantity != 0){
			 this.payByIntegral();
			}
			break;
		case R.id.prompt_view:
			// With no network only a toast appears. Otherwise the list data is emptied and the
			// adapter refreshed before refetching, so old amounts are not shown beside the new
			// ones.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				this.showToast(this.getString(R.string.net_network_error));
			} else {
				pushAmounts.clear();
				pushAdapter.clear();
				pushAdapter.setData(pushAmounts);
				pushAdapter.notifyDataSetChanged();
				this.fetchAmountList();
			}
			break;
		}
	}
}
