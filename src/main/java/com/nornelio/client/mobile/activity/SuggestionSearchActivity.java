/*
 * Lets the user search places by keyword within a city and returns the chosen place to the caller.
 * Each text change cancels any running GetPOIFromBaiduTask and starts a new one, and its result
 * replaces mData, the list behind the SimpleAdapter; clearing the text empties the list. Tapping a
 * row packs its name, address and location into a Places object, stores it under "place" in
 * myBundle and finishes with RESULT_OK. The city comes from the EXTRA_CITY extra with a fixed
 * default, and a speech button can fill the search field.
 */
package com.nornelio.client.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.utils.BaiduPlace;
import com.nornelio.client.mobile.utils.Places;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.SpeechInput;
import com.nornelio.client.mobile.utils.inject.From;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestionSearchActivity extends BaseActivity {

	/**
	 * Intent extra key a caller sets to choose the city to search in.
	 */
	public static final String EXTRA_CITY = "city";

	@From(R.id.search_text)
	private EditText searchText;
	@From(R.id.cancel)
	private TextView mCancle;
	@From(R.id.address_list)
	private ListView listView;
	@From(R.id.speech_input)
	private ImageView speechInput;

	private SimpleAdapter adapter;
	/**
	 * Each row is a map keyed "name", "address" and "location"; only the first two are shown, and
	 * the location is carried along for the result.
	 */
	private List<Map<String, Object>> mData;
	private String mCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_suggestion_search);
		initView();

		// mCity is set after the text watcher is attached; a text change before this would reach
		// getPoi with a null region, which returns early.
		initDate();
	}

	private void initView() {
		mCancle.setOnClickListener(this);
		searchText.addTextChangedListener(new TextWatcher() {
				
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString().trim())) {
					// The untrimmed text is passed as the keyword, so surrounding spaces stay in
					// the query.
					getPoi(mCity, s.toString());
				} else {
					mData.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
		speechInput.setOnClickListener(this);

		// The adapter holds this same list, so later clear and add calls followed by
		// notifyDataSetChanged update the rows.
		mData = new ArrayList<Map<String, Object>>();

		adapter = new SimpleAdapter(this, mData, R.layout.lvitem_suggestion_address,
				new String[] { "name", "address" }, new int[] { R.id.name, R.id.address });
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Places place = new Places();
				place.setName((String) mData.get(position).get("name"));
				place.setAddress((String) mData.get(position).get("address"));
				place.setLocation((Places.Location) mData.get(position).get("location"));
				
				myBundle.putSerializable("place", place);
				// The intent only carries the extras back through setResult; BaiduMapActivity is
				// not started by it.
				Intent intent = new Intent(SuggestionSearchActivity.this, BaiduMapActivity.class);
				intent.putExtras(myBundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initDate() {
		mCity = getIntent().getStringExtra(EXTRA_CITY);
		if (mCity == null) {
			// Default city used when the caller supplies none.
			mCity = "北京";
		}
		QLog.i("city", mCity);
	}

	/**
	 * Holds the latest search so the next keystroke can cancel it.
	 */
	@SuppressLint("NewApi")
	GetPOIFromBaiduTask task;

	@SuppressLint("NewApi")
	private void getPoi(String region, String keyword) {
		// An empty or null region or keyword skips the search and leaves the current rows as they
		// are.
		if (TextUtils.isEmpty(region) || TextUtils.isEmpty(keyword))
			return;
		// cancelTask sets the task's own flag and cancel(true) cancels the AsyncTask; a cancelled
		// AsyncTask gets onCancelled instead of onPostExecute, so an older search cannot overwrite
		// newer rows.
		if (task != null) {
			task.cancelTask();
			task.cancel(true);
			task = null;
		}
		task = new GetPOIFromBaiduTask();
		// Above SDK 11 the task runs on the thread pool, so a new search is not queued behind an
		// older one on the serial executor.
		if (android.os.Build.VERSION.SDK_INT > 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, region, keyword);
		} else {
			task.execute(region, keyword);
		}
	}

	class GetPOIFromBaiduTask extends AsyncTask<String, Integer, List<Places>> {
		private List<String> list = new ArrayList<String>();
		private boolean isCancel = false;

		public GetPOIFromBaiduTask() {
			super();
		}

		public void cancelTask() {
			isCancel = true;
		}

		@Override
		protected List<Places> doInBackground(String... params) {
			// A null region returns null without a query.
			if (params == null || params[0] == null)
				return null;
			list.clear();
			// The keyword is the only element of the list handed to getPlaceString with the
			// region.
			list.add(params[1]);
			String url = BaiduPlace.getPlaceString(params[0], list, 500);
			return BaiduPlace.getBaiduPlaceJson(url);

		}

		@Override
		protected void onPostExecute(List<Places> result) {
			if (!isCancel && result == null)
				return;
			// Previous rows are replaced, not appended to.
			mData.clear();
			for (Places place : result) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", place.getName());
				map.put("address", place.getAddress());
				map.put("location", place.getLocation());
				mData.add(map);
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.speech_input:
			Map<String, String> params = new HashMap<String, String>();
			params.put("asr_ptt", "0");
			SpeechInput.getInstance(this).SpeechToText(searchText, params);
			break;
		case R.id.cancel: // 取消按钮
			finish();
			break;
		default:
			break;
		}

	}

}
