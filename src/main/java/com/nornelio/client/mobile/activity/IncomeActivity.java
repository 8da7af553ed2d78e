/*
 * Shows one balance record, found by the id and type passed in the activity's bundle.
 * detailInitData requests the record when the activity is created and again whenever the refresh
 * button is pressed. The response fills the text fields. When the base class's apiRequestResult
 * rejects the response, or the network fails, the prompt view is shown instead. Types 10106, 10107
 * and 10104 show a goods-name row in place of the card-number row.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.BalanceDetailResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * @Description: 留点 收入详情类
 */
public class IncomeActivity extends BaseActivity {
	
	private static final String TAG = IncomeActivity.class.getName();
	
	public static final String ID = "id";
    public static final String BALANCETYPE = "balanceType"; 
	
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.btn_refresh)
	private Button btnRefresh;
	@From(R.id.btn_right)
	private ImageView btnRight;
	@From(R.id.title)
	private TextView title;

	@From(R.id.tv_transaction_number)
	private TextView tvTransactionNumber;
	@From(R.id.tv_transaction_point)
	private TextView tvTransactionPoint;
	@From(R.id.tv_transaction_date)
	private TextView tvTransactionDate;
	@From(R.id.tv_card_number)
	private TextView tvCardNumber;
	@From(R.id.tv_transaction_type)
	private TextView tvTransactionType;
	@From(R.id.tv_transaction_status)
	private TextView tvTransactionStatus;
	@From(R.id.tv_order_number)
	private TextView tvOrderNumber;

	@From(R.id.product_line)
	private  View viewLine;
	@From(R.id.ly_card_number)
	private View viewCardNumber;
	@From(R.id.ly_transaction_type)
	private View viewTransactionType;
	
	@From(R.id.tv_goods_name_title)
	private TextView tvGoodsNameTitle;
	@From(R.id.tv_goods_name)
	private TextView tvGoodsName;
	@From(R.id.prompt_view)
	private View promptView;
	
	
	private int detailID;
	private int balanceType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_income);
		// Both values must be read before initView, because the request URL uses detailID and the
		// layout choice uses balanceType.
		detailID = myBundle.getInt(IncomeActivity.ID);
		balanceType = myBundle.getInt(BALANCETYPE);
		QLog.i(TAG,"id"+detailID+"Type:"+balanceType);
		initView();
	}

	/**
	 * @Description 初始化UI
	 */
	private void initView() {
		title.setText(R.string.detail);
		detailInitData();
		
		//根据收入类型判断交易详情内容
		if (balanceType==10106||balanceType==10107||balanceType==10104){
			tvGoodsNameTitle.setVisibility(View.VISIBLE);
			tvGoodsName.setVisibility(View.VISIBLE);
			viewLine.setVisibility(View.VISIBLE);
			viewCardNumber.setVisibility(View.GONE);
		}
		btnLeft.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
	}
	
	

	/**
	 * @Description 获取详情数据
	 */
	private void detailInitData(){
        // The record id is added to the end of the request path.
        String url = "https://api.example/api/BusinessAccount/GetDetailForMoblie/"+detailID;
        QLog.i("text", url);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, url,
						new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
							QLog.i(TAG, response);
							// On a successful response the prompt view is hidden again, so a
							// refresh after an earlier failure clears it.
							if(apiRequestResult(response)){
								promptView.setVisibility(View.GONE);
								BalanceDetailResult detail = (BalanceDetailResult)ResultUtils.getResult(ServiceMap.INCOMEINFO, response);
								// The amount fills two views, one for the whole part and one for
								// the decimal part.
								setAmount(detail.data.account,tvTransactionNumber,tvTransactionPoint);
								if(balanceType==10106||balanceType==10107||balanceType==10104)
										tvGoodsName.setText(detail.data.productlist);
								else
										tvCardNumber.setText(detail.data.cardno);
								tvTransactionDate.setText(detail.data.date);
								tvTransactionType.setText(detail.data.type);
								tvTransactionStatus.setText(detail.data.status);
								tvOrderNumber.setText(detail.data.no);
							}
							else
							{
								promptView.setVisibility(View.VISIBLE);
							}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						promptView.setVisibility(View.VISIBLE);
					}
				}), TAG);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_refresh:
			 detailInitData();
			break;
		}
	}
	
	/**
	 * @Description 分别显示金额的整数部分与小数部分
	 */
	private void setAmount(String Amount,TextView tvAmonut,TextView tvPoint){
		// Splits at the first "." separator. For example, "123.45" shows "123" in one view and
		// ".45" in the other. The point is always added back in front of the second part.
		tvAmonut.setText(StringUtils.substringBefore(Amount, "."));
		tvPoint.setText("."+StringUtils.substringAfter(Amount, "."));
		
	}
}
