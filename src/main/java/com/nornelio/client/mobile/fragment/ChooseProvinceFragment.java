/*
 * Fetches a list of regions from the server and passes the tapped one to the host activity.
 * onCreate reads country and choosetag from the arguments, and onAttach casts the activity to the
 * selection listener. onActivityCreated builds the adapter, queues a GET request on the shared
 * Volley queue and wires the views. The response fills both the adapter and the cities field,
 * which the click handler indexes by position, so the two must stay in step. A success with at
 * least one city shows the list; an empty list, a non-1 status code or a network error shows the
 * prompt view instead.
 */
package com.nornelio.client.mobile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.CityListAdapter;
import com.nornelio.client.mobile.domain.City;
import com.nornelio.client.mobile.domain.response.GetAllCityResult;
import com.nornelio.client.mobile.inter.OnReginSelectedListener;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseProvinceFragment extends BaseFragment{
	
	private CityListAdapter adapter;
	@From(R.id.lv_choose_city)private ListView lvChooseCity;
	
	private OnReginSelectedListener reginSelected;
	/**
	 * Chooses the ParentID sent by getSuperCity.
	 */
	private int country;
	private List<City> cities;
	@From(R.id.prompt_view)private RelativeLayout promptView;
	@From(R.id.iv_empty)private ImageView ivEmpty;
	@From(R.id.progresswheel)private ProgressWheel progressWheel;
	@From(R.id.btn_refresh)private Button btnRefresh;
	@From(R.id.tv_hint)private TextView tvHint;
	/**
	 * Not used here except to pass it unchanged to the next fragment.
	 */
	private boolean choosetag;
	@From(R.id.progress)private View progressView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must not be null. A missing key yields 0 or false, so a missing country
		// leads to ParentID 800000.
		country = getArguments().getInt("country");
		choosetag = getArguments().getBoolean("choosetag");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_choose_region, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new CityListAdapter(getActivity());
		
		// The request starts before initView, which is fine because Volley delivers callbacks on
		// the main thread after this method returns, so the views are wired first.
		getSuperCity();
		
		
		initView();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast with a clearer message if the host activity cannot receive region
			// selections.
			reginSelected = (OnReginSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnReginSelectedListener");
		}
	}
	
	private void getSuperCity() {
		onShowProgressDlg();
		Map<String, String> params = new HashMap<String, String>();
		// For example, country 100000 sends ParentID=100000, while any other value, such as 0,
		// sends 800000.
		if(country == 100000){
			params.put("ParentID", "100000");	
		}else{
			params.put("ParentID", "800000");
		}
		
		String url = "http://service.example/api/BusinessUser/GetChildLocation?"
				+ NetUtils.makeUrlParams(params);
		QLog.d("text", url);
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
				new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								QLog.d("text", response);
								// The cast relies on ResultUtils parsing CHOOSECITY responses into
								// GetAllCityResult.
								GetAllCityResult result = (GetAllCityResult) ResultUtils.getResult(
										ServiceMap.CHOOSECITY, response);
								// Status code 1 is the only success branch. Any other code hides
								// the list and shows the server's message.
								switch (result.bstatus.code) {
								case 1:
									cancelProgressDlg();
									promptView.setVisibility(View.GONE);
									lvChooseCity.setVisibility(View.VISIBLE);
									progressWheel.stopSpinning();
									progressView.setVisibility(View.GONE);
									adapter.setData(result.data.citys);
									// Keeps the same list the adapter shows, so a clicked position
									// maps to the right City.
									cities = result.data.citys;
									lvChooseCity.setAdapter(adapter);
									//没有下一级城市就显示空的界面
									if(QArrays.isEmpty(cities)){
										tvHint.setText("没有更多地区了或连不上服务器了");
										ivEmpty.setBackgroundResource(R.drawable.empty_data);
										lvChooseCity.setVisibility(View.GONE);
										promptView.setVisibility(View.VISIBLE);
										progressWheel.setVisibility(View.GONE);
									}
									break;
								default:
									cancelProgressDlg();
									progressWheel.stopSpinning();
									progressWheel.setVisibility(View.GONE);
									lvChooseCity.setVisibility(View.GONE);
									promptView.setVisibility(View.VISIBLE);
									showToast(result.bstatus.meassage);
									break;
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								cancelProgressDlg();
								progressWheel.stopSpinning();
								progressWheel.setVisibility(View.GONE);
								lvChooseCity.setVisibility(View.GONE);
								promptView.setVisibility(View.VISIBLE);
								showToast(getString(R.string.net_network_error));
							}
						}), TAG);
	}
	
	private void initView() {
		promptView.setOnClickListener(this);
		btnRefresh.setVisibility(View.GONE);
		// The wheel keeps spinning until one of the request callbacks stops it.
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		
		lvChooseCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The selected city's LocationName is stored under both name and province, and the
				// bundle is handed on with ChooseCityFragment as the next screen.
				myBundle.putInt("id", cities.get(position).LocationID);
				myBundle.putString("name", cities.get(position).LocationName);
				myBundle.putString("province", cities.get(position).LocationName);
				myBundle.putBoolean("choosetag", choosetag);
				reginSelected.onRegionSelected(ChooseCityFragment.class, myBundle);
			}
		});
		
	}
	
   
}
