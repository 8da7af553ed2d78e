/*
 * Shows income and expense totals for the date range chosen in StatisticsFragment. It reads the
 * start and end strings from myBundle under StatisticsFragment's keys and writes them into a
 * header line. It then requests GetTypeTotalAccount for that range and, on success, fills the two
 * totals and two per-type lists. Every response path except an unparsable response cancels the
 * progress dialog.
 */
package com.nornelio.client.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.StatisticsActivity;
import com.nornelio.client.mobile.adapter.AllInMoneyAdapter;
import com.nornelio.client.mobile.adapter.AllOutMoneyAdapter;
import com.nornelio.client.mobile.domain.response.StatisticsResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 统计分析结果
 */

public class StatisticsResultFragment extends BaseFragment {
	@From(R.id.tv_all_in_money)
	private TextView tvAllinmoney;
	@From(R.id.tv_all_out_money)
	private TextView tvAlloutmoney;
	@From(R.id.tv_time)
	private TextView tvTime;
	@From(R.id.lv_all_in_money)
	private ListView lvAllinmoney;
	@From(R.id.lv_all_out_money)
	private ListView lvAlloutmoney;
	StatisticsActivity activity;
	private AllInMoneyAdapter allInMoneyAdapter;
	private AllOutMoneyAdapter allOutMoneyAdapter;
	private String startTime;
	private String endTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be StatisticsActivity.
		activity = (StatisticsActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container without attaching, so the layout's root parameters apply.
		return inflater.inflate(R.layout.frg_statistics_result, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		allInMoneyAdapter = new AllInMoneyAdapter(getActivity());
		allOutMoneyAdapter = new AllOutMoneyAdapter(getActivity());
		// Both values are whatever StatisticsFragment last stored. If they are missing, the header
		// shows "null" and the request is sent with them anyway.
		startTime = myBundle.getString(StatisticsFragment.START_TIME);
		endTime = myBundle.getString(StatisticsFragment.END_TIME);
		tvTime.setText(startTime + "至" + endTime + "您的收支情况如下：");
		GetTypeTotalAccount();
	}

	private void GetTypeTotalAccount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("startDate", startTime);
		params.put("endDate", endTime);
		// The range strings are passed exactly as shown in the date fields.
		String url = "http://api.example/api/BusinessAccount/GetTypeTotalAccount?" + NetUtils.makeUrlParams(params);
		QLog.d("text", url);
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(new AuthRequest(Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				QLog.d("text", response);
				boolean result = apiRequestResult(response);
				if (result) {
					StatisticsResult statisticsResult = (StatisticsResult) ResultUtils.getResult(ServiceMap.STATISTICS, response);
					switch (statisticsResult.bstatus.code) {
					case 1:
						// Expects at least two statistics entries. Index 0 feeds the income total
						// and list, index 1 the expense total and list; fewer entries throw
						// IndexOutOfBoundsException.
						double inmoney = statisticsResult.data.statistics.get(0).totalAccount;
						double outmoney = statisticsResult.data.statistics.get(1).totalAccount;
						// Each total is shown as its double value after a currency sign character.
						tvAllinmoney.setText("\uffe5" + inmoney);
						tvAlloutmoney.setText("\uffe5" + outmoney);
						allInMoneyAdapter.setData(statisticsResult.data.statistics.get(0).TypeList);
						allOutMoneyAdapter.setData(statisticsResult.data.statistics.get(1).TypeList);
						// The adapters are attached only after their data is set, so the lists
						// stay empty until a successful response.
						lvAllinmoney.setAdapter(allInMoneyAdapter);
						lvAlloutmoney.setAdapter(allOutMoneyAdapter);
						cancelProgressDlg();
						break;
					default:
						// A non-1 status code shows the server's message and leaves the lists
						// empty.
						showToast(statisticsResult.bstatus.meassage);
						cancelProgressDlg();
						break;
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Network failures show the generic network error and close the dialog.
				showToast(getActivity().getResources().getString(R.string.net_network_error));
				cancelProgressDlg();
			}
		}), TAG);
	}
}
