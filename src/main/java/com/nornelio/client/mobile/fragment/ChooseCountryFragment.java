/*
 * Ends the location pick at the next level. It lists the children of the location in myBundle,
 * then either returns a result to the calling activity or opens a map or location screen. onCreate
 * builds sb, the display prefix: zeroname plus name when choosetag is set, otherwise name alone.
 * As in ChooseCityFragment, the GetChildLocation request is queued before initView creates the
 * cities list and the parent row that the response handler puts first. After a successful load two
 * cases act without a click: with choosetag and only the parent row, a map or location screen
 * opens; with QArrays reporting no rows and no choosetag, the activity finishes with the bundle's
 * name, id and province.
 */
package com.nornelio.client.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.nornelio.client.mobile.activity.BaiduMapActivity;
import com.nornelio.client.mobile.activity.ad.LocationsActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCountryFragment extends BaseFragment {

	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;

	@From(R.id.progress)
	private View progressView;

	@From(R.id.iv_empty)
	private ImageView ivEmpty;

	@From(R.id.tv_hint)
	private TextView tvHint;

	@From(R.id.prompt_view)
	private RelativeLayout promptView;

	@From(R.id.lv_choose_city)
	private ListView lvChooseCity;
	@From(R.id.btn_refresh)
	private Button btnRefresh;

	private CityListAdapter adapter;

	private OnReginSelectedListener reginSelected;

	/**
	 * Built once in onCreate; the choosetag branch copies it before appending, while the other
	 * branch appends to it directly.
	 */
	private StringBuilder sb;

	private int locationid;
	private String name;

	private boolean choosetag;

	private City city;

	/**
	 * The name of the first row on the previous screen, used only in the prefix when choosetag is
	 * set.
	 */
	private String zeroname;

	private List<City> cities;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationid = myBundle.getInt("id");

		name = myBundle.getString("name");
		choosetag = myBundle.getBoolean("choosetag");
		zeroname = myBundle.getString("zeroname");

		if (choosetag) {

			// With zeroname "A" and name "B", the prefix is "AB".
			sb = new StringBuilder((zeroname + name));

		} else {
			sb = new StringBuilder(name);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_choose_region, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new CityListAdapter(getActivity());
		getSuperCity();
		initView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement OnReginSelectedListener fails here at attach time.
			reginSelected = (OnReginSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnReginSelectedListener");
		}
	}

	private void getSuperCity() {
		onShowProgressDlg();
		Map<String, String> params = new HashMap<String, String>();
		// ParentID is the int id sent as a string, so it is "0" when the bundle had no "id".
		params.put("ParentID", locationid + "");
		String url = "http://service.example/api/BusinessUser/GetChildLocation?" + NetUtils.makeUrlParams(params);
		QLog.d("text", url);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						QLog.d("text", response);
						GetAllCityResult result = (GetAllCityResult) ResultUtils
								.getResult(ServiceMap.CHOOSECITY, response);
						// Status code 1 fills the list and may act at once; any other code shows
						// the prompt view and the server's message.
						switch (result.bstatus.code) {
						case 1:
							cancelProgressDlg();
							promptView.setVisibility(View.GONE);
							lvChooseCity.setVisibility(View.VISIBLE);

							progressWheel.stopSpinning();
							progressView.setVisibility(View.GONE);
							if (choosetag) {
								// The parent goes first so that row 0 in both cities and the
								// adapter is the parent.
								result.data.citys.add(0, city);
							}
							cities.addAll(result.data.citys);
							adapter.setData(result.data.citys);
							lvChooseCity.setAdapter(adapter);

							// Only the parent entry is listed: go straight on to picking a position
							if (cities.size() == 1 && choosetag) {

								// The parent itself becomes the pick: the name is the full prefix,
								// city is taken from the bundle's province, and show_position is
								// set for the next screen.
								myBundle.putString("name", sb.toString());
								myBundle.putInt("id", locationid);
								myBundle.putBoolean("isupdate", false);
								myBundle.putString("city",
										myBundle.getString("province"));
								myBundle.putBoolean("show_position", true);
								// A country value of 100000 opens BaiduMapActivity, and any other
								// value opens LocationsActivity, both for result with request code
								// 150; this activity is not finished here.
								if (myBundle.getInt("country") == 100000) {
									if (getActivity() != null) {

										Intent intent = new Intent();
										intent.putExtras(myBundle);
										intent.setClass(getActivity(),
												BaiduMapActivity.class);
										getActivity().startActivityForResult(
												intent, 150);

									}

								} else {

									if (getActivity() != null) {

										Intent intent = new Intent();
										intent.putExtras(myBundle);
										intent.setClass(getActivity(),
												LocationsActivity.class);
										getActivity().startActivityForResult(
												intent, 150);

									}
								}

							}
							// Without choosetag and with no rows to pick, the activity returns the
							// bundle's name, id and province as its result and finishes.
							if (QArrays.isEmpty(cities) && !choosetag) {
								if (getActivity() != null) {
									Intent intent = new Intent();
									intent.putExtra("name",
											myBundle.getString("name"));
									intent.putExtra("id",
											myBundle.getInt("id"));
									intent.putExtra("city",
											myBundle.getString("province"));
									getActivity().setResult(Activity.RESULT_OK,
											intent);
									getActivity().finish();
								}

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
				});
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
				request, TAG);
	}

	private void initView() {
		cities = new ArrayList<City>();
		if (choosetag) {
			city = new City();
			city.LocationID = locationid;
			city.LocationName = name;
		}
		promptView.setOnClickListener(this);
		btnRefresh.setVisibility(View.GONE);
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		lvChooseCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				// Row 0 is the parent: it returns with the full prefix as its name and PushRange
				// 20.
				if (choosetag && position == 0) {

					Intent intent = new Intent();
					myBundle.putString("name", sb.toString());
					myBundle.putInt("id", locationid);
					myBundle.putInt("PushRange", 20);

					intent.putExtras(myBundle);
					if (getActivity() != null) {
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}

				} else if (!choosetag) {
					// Without choosetag, the child's name is appended to sb and returned with its
					// id; city is passed through unchanged from the bundle.
					Intent intent = new Intent();
					intent.putExtra("name", sb.append(cities.get(position).LocationName)
							.toString());
					intent.putExtra("id", cities.get(position).LocationID);
					intent.putExtra("city", myBundle.getString("city"));
					if (getActivity() != null) {
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}

				} else if (choosetag && position != 0) {
					// Copying into sb1 keeps sb as the bare prefix, so a later pick still starts
					// from zeroname plus name.
					StringBuilder sb1 = new StringBuilder(sb.toString());

					myBundle.putString("name", sb1.append(cities.get(position).LocationName)
							.toString());

					myBundle.putInt("id", cities.get(position).LocationID);
					myBundle.putBoolean("isupdate", false);
					// district holds the chosen child's name; city is written back with its own
					// value, so it stays as the previous screen set it.
					myBundle.putString("district", cities.get(position).LocationName);
					QLog.i("bundle", myBundle.toString());
					myBundle.putString("city", myBundle.getString("city"));
					myBundle.putBoolean("show_position", true);

					// BaiduMapActivity opens for result with request code 150, carrying the
					// child's id and the combined name.
					if (getActivity() != null) {

						Intent intent = new Intent();
						intent.putExtras(myBundle);
						intent.setClass(getActivity(),
								BaiduMapActivity.class);
						getActivity().startActivityForResult(intent, 150);

					}

				}
			}
		});

	}

}
