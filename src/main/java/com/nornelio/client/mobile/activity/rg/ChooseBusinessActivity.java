/*
 * Loads the list of business categories from the server and lets the user pick one, returning the
 * choice to the caller as an activity result. onCreate builds the adapter and queues the GET
 * request. The response callback fills the adapter and the businesses field. On a non-success
 * code, an empty list or a network failure, it swaps the list for a prompt view instead. Tapping
 * that prompt retries the load when the network is up, and tapping a row returns its ItemID under
 * "id" and its ItemName under "name" before finishing.
 */
package com.nornelio.client.mobile.activity.rg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.adapter.BusinessListAdapter;
import com.nornelio.client.mobile.domain.Business;
import com.nornelio.client.mobile.domain.response.GetAllBusinessResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.List;

public class ChooseBusinessActivity extends BaseActivity {
	@From(R.id.lv_choose_business)
	private ListView lvChooseBusiness;
	/**
	 * Set only when a success response arrives. The row click handler indexes it by position, so
	 * it must stay the same list that was handed to the adapter.
	 */
	private List<Business> businesses;
	private BusinessListAdapter adapter;
	@From(R.id.prompt_view)
	private RelativeLayout promptView;
	@From(R.id.progress)
	private View progressView;
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView title;
	@From(R.id.tv_hint)
	private TextView tvHint;
	@From(R.id.iv_empty)
	private ImageView ivEmpty;
	@From(R.id.btn_refresh)
	private Button btnRefresh;
	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_business);
		title.setText("商户行业");
		// Created before getBusiness so the response callback always has an adapter to fill.
		adapter = new BusinessListAdapter(this);
		getBusiness();
		initView();

	}

	private void initView() {
		promptView.setOnClickListener(this);
		btnRefresh.setVisibility(View.GONE);
		// Spins while the first load is in flight and is stopped once a parsed response or an
		// error arrives.
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		btnLeft.setOnClickListener(this);
		lvChooseBusiness.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				// The position indexes businesses, which matches the adapter rows because both
				// were set from the same result list. MoreDetailActivity reads these two extras
				// back under request code 100.
				in.putExtra("id", businesses.get(position).ItemID);
				in.putExtra("name", businesses.get(position).ItemName);
				setResult(RESULT_OK, in);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		// A tap on the prompt shown after a failure or an empty result retries the load, but only
		// when the network check passes; otherwise only a toast appears.
		case R.id.prompt_view:
			if (!Globals.isNetworkAvailable(this)) {
				showToast(getString(R.string.net_network_error));
			} else {
				getBusiness();
			}
		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog and queues an AuthRequest for the categories on the shared Volley
	 * queue, tagged with TAG. Responses that apiRequestResult rejects are left to that method, and
	 * the views here stay as they are.
	 */
	private void getBusiness() {
		onShowProgressDlg();
		String url = "https://service.example/api/BusinessUser/GetBusinessCategory";
		QLog.d("text", url);
		AuthRequest request = new AuthRequest(Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				QLog.d("text", response);
				if (apiRequestResult(response)) {
					GetAllBusinessResult result = (GetAllBusinessResult) ResultUtils.getResult(ServiceMap.BUSINESS, response);
					// Code 1 is success. Any other code keeps the list hidden, shows the retry
					// prompt and toasts the server's message.
					switch (result.bstatus.code) {
					case 1:
						cancelProgressDlg();
						promptView.setVisibility(View.GONE);
						lvChooseBusiness.setVisibility(View.VISIBLE);
						progressWheel.stopSpinning();
						progressView.setVisibility(View.GONE);
						adapter.setData(result.data.businesses);
						businesses = result.data.businesses;
						lvChooseBusiness.setAdapter(adapter);
						// A successful but empty result is handled like a failure: the list is
						// hidden again, and the prompt with the empty-data image invites a retry
						// tap.
						if (QArrays.isEmpty(businesses)) {
							tvHint.setText("加载失败了,轻触屏幕重新加载");
							ivEmpty.setBackgroundResource(R.drawable.empty_data);
							lvChooseBusiness.setVisibility(View.GONE);
							promptView.setVisibility(View.VISIBLE);
							progressWheel.setVisibility(View.GONE);
						}

						break;

					default:
						cancelProgressDlg();
						progressWheel.stopSpinning();
						progressWheel.setVisibility(View.GONE);
						lvChooseBusiness.setVisibility(View.GONE);
						promptView.setVisibility(View.VISIBLE);
						showToast(result.bstatus.meassage);
						break;
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(getString(R.string.net_network_error));
				cancelProgressDlg();
				progressWheel.stopSpinning();
				progressWheel.setVisibility(View.GONE);
				lvChooseBusiness.setVisibility(View.GONE);
				promptView.setVisibility(View.VISIBLE);
			}
		});
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request, TAG);

	}

}
