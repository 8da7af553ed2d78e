/*
 * Lists the child locations of the location passed in myBundle and sends the user's pick on to the
 * next step. onCreate reads id, name and choosetag from the bundle. onActivityCreated builds the
 * adapter, queues a GetChildLocation request with that id as ParentID, then runs initView to set
 * up the list, the optional parent row and the click handler. When choosetag is set, the parent
 * itself is put at position 0 of the fetched list, so picking it returns straight to the calling
 * activity with RESULT_OK. Other picks write the child's id and name into the shared myBundle,
 * then either open LocationsActivity or hand the bundle to the host's OnReginSelectedListener to
 * show ChooseCountryFragment.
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
import com.nornelio.client.mobile.activity.ad.LocationsActivity;
import com.nornelio.client.mobile.adapter.CityListAdapter;
import com.nornelio.client.mobile.domain.City;
import com.nornelio.client.mobile.domain.response.GetAllCityResult;
import com.nornelio.client.mobile.inter.OnReginSelectedListener;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCityFragment extends BaseFragment {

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

	private CityListAdapter adapter;

	/**
	 * The host activity, cast in onAttach, which receives the bundle when ChooseCountryFragment
	 * must be shown.
	 */
	private OnReginSelectedListener reginSelected;
	@From(R.id.btn_refresh)
	private Button btnRefresh;

	/**
	 * Rebuilt from name on each click; without choosetag the child's name is appended, so parent
	 * "A" and child "B" give "AB".
	 */
	private StringBuilder sb;

	private int locationid;
	private String name;

	/**
	 * When true, the list carries the parent location as an extra first row, and click handling
	 * treats row 0 as that parent.
	 */
	private boolean choosetag;

	/**
	 * The parent row built in initView from locationid and name; it is only created when choosetag
	 * is true.
	 */
	private City city;

	/**
	 * Holds the same rows as the adapter, in the same order, so a click position indexes it
	 * directly.
	 */
	private List<City> cities;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The click handlers later overwrite these same keys in myBundle before passing it on, but
		// the fields read here keep their first values.
		locationid = myBundle.getInt("id");
		name = myBundle.getString("name");
		choosetag = myBundle.getBoolean("choosetag");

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
		// The request is queued before initView runs, while the response listener reads cities and
		// city; the callback therefore relies on initView having created them first.
		getSuperCity();
		initView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host without the listener rethrows here with the activity named, so the fault
			// shows at attach time rather than at the first click.
			reginSelected = (OnReginSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnReginSelectedListener");
		}
	}

	private void getSuperCity() {
		onShowProgressDlg();
		Map<String, String> params = new HashMap<String, String>();
		// getInt gives 0 when the bundle has no "id", so ParentID is then sent as "0".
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
						// Status code 1 fills the list; any other code hides the list, shows the
						// prompt view and toasts the server's message.
						switch (result.bstatus.code) {
						case 1:
							cancelProgressDlg();
							promptView.setVisibility(View.GONE);
							lvChooseCity.setVisibility(View.VISIBLE);

							progressWheel.stopSpinning();
							progressView.setVisibility(View.GONE);

							if (choosetag) {
								// Inserting the parent before copying keeps cities and the adapter
								// rows aligned, so position 0 is the parent in both.
								result.data.citys.add(0, city);
							}
							cities.addAll(result.data.citys);
							adapter.setData(result.data.citys);
							lvChooseCity.setAdapter(adapter);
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
						// A network failure gets the same layout as a server error, with a generic
						// network toast.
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
		// After a failure the prompt view is shown, and its clicks go to this fragment as the
		// listener.
		promptView.setOnClickListener(this);
		btnRefresh.setVisibility(View.GONE);
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);
		lvChooseCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				sb = new StringBuilder(name);
				// With choosetag, row 0 is the parent itself: its id and name go back to the
				// caller with PushRange 20, and the activity finishes.
				if (choosetag && position == 0) {
					Intent intent = new Intent();
					myBundle.putString("name", sb.toString());
					myBundle.putInt("id", locationid);
					myBundle.putInt("PushRange", 20);
					myBundle.putString("city",
							cities.get(position).LocationName);
					intent.putExtras(myBundle);
					if (getActivity() != null) {
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}

				} else if (choosetag && position != 0) {
					myBundle.putInt("id", cities.get(position).LocationID);
					myBundle.putString("name",
							cities.get(position).LocationName.toString());
					// zeroname keeps the parent row's name so that ChooseCountryFragment can put
					// it in front of the child's name.
					myBundle.putString("zeroname",
							cities.get(0).LocationName.toString());
					myBundle.putString("city",
							cities.get(position).LocationName);

					// If the bundle's country value is 800000, the pick goes to LocationsActivity
					// with request code 150. Otherwise the bundle, now naming the child as id,
					// opens ChooseCountryFragment for that child's own children.
					if (myBundle.getInt("country") == 800000) {
						myBundle.putBoolean("isupdate", false);
						if (getActivity() != null) {
							Intent intent = new Intent();
							intent.putExtras(myBundle);
							intent.setClass(getActivity(),
									LocationsActivity.class);
							getActivity().startActivityForResult(intent, 150);
						}
					} else {
						myBundle.putBoolean("choosetag", choosetag);
						reginSelected.onRegionSelected(
								ChooseCountryFragment.class, myBundle);
					}
				} else if (!choosetag) {
					// Without choosetag there is no parent row, so the position indexes the
					// children directly, and the name passed on is the parent's name followed by
					// the child's.
					myBundle.putInt("id", cities.get(position).LocationID);
					myBundle.putString(
							"name",
							sb.append(cities.get(position).LocationName)
									.toString());
					myBundle.putBoolean("isupdate", false);
					myBundle.putBoolean("choosetag", choosetag);
					myBundle.putString("city",
							cities.get(position).LocationName);
					reginSelected
							.onRegionSelected(ChooseCountryFragment.class,
									myBundle);
				}
			}
		});

	}

}
