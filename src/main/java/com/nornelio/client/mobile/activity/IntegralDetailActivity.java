/*
 * Fetches the points detail for the id passed in the activity's bundle. Each present field of the
 * response becomes one text row added to a vertical layout. The request is sent once, from
 * onCreate. On success loadData builds the rows, and on a network error only a toast is shown.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.GetIntegralDetailResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * @Description: 积分详情
 */
public class IntegralDetailActivity extends BaseActivity {
	
	public static final String INTEGRAL_ID = "id";
	
	@From(R.id.btn_left)
	private ImageView ivleft;
	
	@From(R.id.title)
	private TextView title;
	
	@From(R.id.view_integral_detail)
	private LinearLayout parent;
	
	private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_integral_detail);
		title.setText(this.getString(R.string.integral) + this.getString(R.string.detail));
		ivleft.setOnClickListener(this);
		// If the bundle has no id, it defaults to 0, and that value is still used in the request
		// URL.
		id = myBundle.getInt(INTEGRAL_ID, 0);
		
		getIntegralDetail();
	}
	
	/**
	 * 	获取积分详情
	 */
	private void getIntegralDetail(){
		String url = "https://api.example/api/IntegralInfo/getIntegralADDetail/" + id;
		
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AuthRequest(Request.Method.GET, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						QLog.i("getIntegralDetail",response);
						// Responses rejected by the base class's apiRequestResult add no rows, and
						// no message is shown.
						if (apiRequestResult(response)) {
							GetIntegralDetailResult result = (GetIntegralDetailResult)ResultUtils.getResult(ServiceMap.GETINTEGRALDETAIL, response);
							
							loadData(result);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						showToast(getString(R.string.net_network_error));
					}
				}), TAG);
		
	}
	
	/**
	 * Rows are appended in a fixed order. The optional text fields are skipped when they are null
	 * or empty. Score, totalCount and sendCount are always added, even when they are empty. A
	 * second call would add duplicate rows, because nothing is cleared first.
	 */
	private void loadData(GetIntegralDetailResult result){
		if(!TextUtils.isEmpty(result.data.createTime)){
			parent.addView(addView2Parent("消费日期:"+result.data.createTime));
		}
		
		if(!TextUtils.isEmpty(result.data.type)){
			parent.addView(addView2Parent("用途来源："+result.data.type));
		}
		
		parent.addView(addView2Parent("积分变化："+result.data.score));
		
		if(!TextUtils.isEmpty(result.data.adTitle)){
			parent.addView(addView2Parent("推送消息标题:"+result.data.adTitle));
		}
		
		if(!TextUtils.isEmpty(result.data.adBeginTime)){
			parent.addView(addView2Parent("预定开始推送时间:"+result.data.adBeginTime));
		}
		
		if(!TextUtils.isEmpty(result.data.adEndTime)){
			parent.addView(addView2Parent("预定结束推送时间:"+result.data.adEndTime));
		}
		
		parent.addView(addView2Parent("推送消息条数："+result.data.totalCount));
		parent.addView(addView2Parent("实际推送条数："+result.data.sendCount));
	}
	
	private TextView addView2Parent(String text){
		// Inflating with no parent means the item's root layout attributes are not applied.
		// addView then gives the row the LinearLayout's default params.
		TextView tv = (TextView)LayoutInflater.from(this).inflate(R.layout.integral_item_tv, null);
		tv.setText(text);
		
		return tv;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}
	
}
