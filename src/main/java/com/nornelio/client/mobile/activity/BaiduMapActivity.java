/*
 * Shows a map on which the user picks an address near the map centre and returns it to the caller.
 * Intent extras give a start coordinate, a city, and whether device positioning and the
 * my-location button are used; a non-zero start coordinate centres the map at once, otherwise the
 * location client supplies a fix. Whenever the map settles on a new centre, getPoi sends a
 * reverse-geocode request and refills the shared lists with nearby places, first row checked.
 * Tapping a row or returning from the suggestion search moves the map, and the refresh and
 * fromSearch flags decide whether that move reloads or relabels the list. The done button builds a
 * detail address for the checked place and returns it under RESULT.
 */
package com.nornelio.client.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.BaiduPlace;
import com.nornelio.client.mobile.utils.Places;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图定位，选择附近地址
 * 
 * 
 */
public class BaiduMapActivity extends BaseActivity {
	/**
	 * Request code for the suggestion search screen; onActivityResult acts only on this code.
	 */
	public final static int REQUEST_CODE_SEARCH = 100;

	/**
	 * Key under which the chosen Places is returned in the result bundle.
	 */
	public static final String RESULT = "position";

	// 是否显示位置图标，true为显示，false为不显示
	public static final String SHOW_POSITION = "show_position";

	/**
	 * Read with getDouble, which yields 0.0 when the extra is absent; initLoction treats 0.0 as no
	 * start point.
	 */
	public static final String LONGITUDE = "longitude";

	public static final String LATITUDE = "latitude";

	/**
	 * When the caller supplies this city, geocode results never overwrite mCity.
	 */
	public static final String CITY = "city";

	/**
	 * Created only when showLocationIcon is true and stays null otherwise, which is why onDestroy
	 * checks it.
	 */
	private LocationClient locClient = null;

	private BDLocationListener myBDListener;
    private LatLng myLocation;//用户的当前位置
	private BaiduMap mBaiduMap;

	private MapView mMapView;

	private BaiduMapOptions mapOption;

	/**
	 * Last known map centre, compared in onMapStatusChangeFinish so an unchanged centre triggers
	 * no lookup.
	 */
	private double mLat = 0.0, mLon = 0.0;

	private boolean showLocationIcon = false;

	@From(R.id.iv_left) 
	private ImageView mGoBack;

	@From(R.id.tv_right) 
	private TextView mRight;

	@From(R.id.title) 
	private TextView mTitle;

	@From(R.id.map_container) 
	private RelativeLayout mapContainer;

	/**
	 * The same list instance is handed to AddrAdapter, so clearing and refilling it in getPoi
	 * changes what the list shows after notifyDataSetChanged.
	 */
	private List<Places> lists = new ArrayList<Places>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map);

		// Order matters: initView creates the adapter, initData reads the extras that initLoction
		// depends on, and initMapView must create mBaiduMap before initLoction centres the map.
		initView();

		initData();

		initMapView();

		initLoction();
	}

	private void initView() {
		mRight.setOnClickListener(this);
		mRight.setText("完成");
		mGoBack.setOnClickListener(this);
		mTitle.setText("地图定位");
		mapSearchText = (TextView) findViewById(R.id.mapSearchText);
		mapSearchText.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.addrList);
		mAdapter = new AddrAdapter(this, lists);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					android.view.View view, int position, long id) {

				/**
				 * 第一条数据是默认插入的,所以删除后的position=position-1
				 */
				if (!QArrays.isEmpty(lists)) {
					// firstShow is true right after a lookup fills the list, so only the first tap
					// on another row drops row 0 and shifts the index; tapping row 3 removes row 0
					// and selects what is now index 2.
					if (position != 0 && firstShow) {
						lists.remove(0);
						firstShow = false;
						position--;
					}
				}

				mAdapter.setChecked(position);
				place = lists.get(position);
				mAdapter.notifyDataSetChanged();
				// Makes the next map-move finish skip getPoi, so the list keeps the tapped
				// selection instead of being reloaded around the new centre.
				refresh = false;
				setMapCenter(new LatLng(Double.valueOf(place.getLocation()
						.getLatitude()), Double.valueOf(place.getLocation()
						.getLongitude())));
			}
		});
	}

	private void initData() {
		Bundle mBundle = this.getIntent().getExtras();
		if (mBundle != null) {
			mLat = mBundle.getDouble(LATITUDE);
			mLon = mBundle.getDouble(LONGITUDE);
			// getBoolean gives false when absent, so no location client or location button is set
			// up.
			showLocationIcon = mBundle.getBoolean(SHOW_POSITION);
			mCity = mBundle.getString(CITY);
			QLog.i("city", mCity + "");
		}
	}

	private void initMapView() {
		// 自定义地图选项
		mapOption = new BaiduMapOptions();
		// Turns off rotation gestures, compass, scale bar and zoom buttons on the embedded map.
		mapOption.rotateGesturesEnabled(false).compassEnabled(false)
				.scaleControlEnabled(false).zoomControlsEnabled(false);
		mMapView = new MapView(this, mapOption);
		RelativeLayout.LayoutParams params_map = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mapContainer.addView(mMapView, params_map);
		mBaiduMap = mMapView.getMap();
		// 设置默认放大等级
		MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.setMapStatus(status);

		// After the initial centring, every address lookup is started from this listener when the
		// map stops moving.
		mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);

		// Lets setMyLocationData in the listener draw the device position on the map.
		mBaiduMap.setMyLocationEnabled(true);
	}

	private void initLoction() {
		if (showLocationIcon) {
			myBDListener = new MyLocationListener();
			locClient = new LocationClient(getApplicationContext());
			locClient.registerLocationListener(myBDListener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setOpenGps(true);
			// Requests coordinates in the map's bd09ll system, so a fix can be passed straight to
			// the map and the geocode request.
			option.setCoorType("bd09ll");
			locClient.setLocOption(option);
			
			currentLocImage = (ImageView) findViewById(R.id.currentLocImage);
			currentLocImage.setVisibility(View.VISIBLE);
			currentLocImage.setOnClickListener(this);
		}

		QLog.i("latlon", mLat + "," + mLon);
		// Both values must be non-zero; with no start point and no location icon the map keeps its
		// default centre and the list stays empty until the user drags.
		if (mLat != 0.0 && mLon != 0.0) {
			setMapCenter(new LatLng(mLat, mLon));
			getPoi(new LatLng(mLat, mLon));
		} else {
			if (showLocationIcon) {
				// The client must be started before requestLocation is asked for a fix.
				locClient.start();
				locClient.requestLocation();
			}
		}
	}

	/**
	 * 设置地图中心点
	 * 
	 * @param ll
	 *            中心点
	 */
	private void setMapCenter(LatLng ll) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		// Animates over 700 ms; when it ends, onMapStatusChangeFinish decides whether to run a
		// lookup.
		mBaiduMap.animateMapStatus(u, 700);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// A network error only shows a toast and leaves the map, marker and list
				// unchanged.
				if (location.getLocType() == BDLocation.TypeNetWorkException) {
					showToast(getString(R.string.net_network_error));
				} else {
					MyLocationData locData = new MyLocationData.Builder()
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
					
					// mLat/mLon are stored before centring, so the finish callback sees no change
					// and the places around the phone are fetched here.
					mLat = location.getLatitude();
					mLon = location.getLongitude();
					
					myLocation=new LatLng(mLat, mLon);
					setMapCenter(myLocation);
					getPoi(myLocation);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView is told about each lifecycle step so it can pause, resume and release its
		// rendering.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locClient != null) {
			locClient.stop();
		}
		// Turns off the location layer before the MapView is destroyed and dropped.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

	private TextView mapSearchText;

	/**
	 * 调用百度的反查地理位置POI信息
	 * 
	 * @param location
	 */
	private void getPoi(LatLng location) {
		// Cancels earlier lookups tagged TAG, so an older centre's response is not delivered after
		// the map has moved on.
		VolleySingleton.getInstance(getApplicationContext())
				.cancelPendingRequests(TAG);
		String url = BaiduPlace.geocoderWithPoiString(location.latitude,
				location.longitude);
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new StringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						QLog.i("json", result);
						List<Places> list = BaiduPlace
								.parseGeocodeWithPoiResult(result);
						// An empty or unparsable result leaves the previous list and selection in
						// place.
						if (!QArrays.isEmpty(list)) {
							lists.clear();
							lists.addAll(list);

							// Each lookup's first result supplies the city the map shows, unless
							// one came with the intent; it is passed on to the search screen.
							if (TextUtils.isEmpty(getIntent().getStringExtra(CITY))) {
								mCity = lists.get(0).getCity();
							}

							mAdapter.setChecked(0);
							// After a search return, the first nearby result is relabelled with
							// the searched place's name under a prefix and its address;
							// setPlaceDetailAddress strips that prefix again.
							if (fromSearch && place != null) {
								lists.get(0).setName("【位置】" + place.getName());
								lists.get(0)
										.setAddress(place.getAddress());

								fromSearch = false;
							}
							// Re-armed for each fresh list so the next row tap runs the row-0
							// removal once.
							firstShow = true;
							mAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(getString(R.string.net_network_error));
					}
				}), TAG);
	};

	private ImageView currentLocImage;

	private AddrAdapter mAdapter;

	private ListView mListView;

	private Places place;

	/**
	 * 访问中标识，true为可以访问，false为不访问
	 */
	private volatile boolean refresh = true;

	/**
	 * After the first button tap, later taps recentre on myLocation instead of asking for a new
	 * fix, unless no fix has arrived yet.
	 */
	private boolean isFirstLoc = true;// 是否首次定位

	/**
	 * Set when a place comes back from search and consumed by the next lookup response.
	 */
	private boolean fromSearch = false;

	/**
	 * Sent to the suggestion search screen as its CITY extra.
	 */
	private String mCity;

	private boolean firstShow = false;

	BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
			QLog.i("mapstatus",
					"mapstatus change start donot_refresh: " + refresh);
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			LatLng ll = status.target;//获取地图中心点，实际指屏幕正中央
			// Exact comparison; it matches when the map did not move or when the location listener
			// stored the target before centring.
			if (mLat == ll.latitude && mLon == ll.longitude) {
				QLog.i("status", "not refresh");
				refresh = true;
				return; // 如果地图中心位置根本没有改变，则不去刷新地址
			}
			// The new centre is stored before any lookup so the next finish can compare against
			// it.
			mLat = status.target.latitude;
			mLon = status.target.longitude;

			if (refresh)// 当地图是因为用户点击poi／联想词条产生的变化时，不需要刷新地址，只有因为用户拖动产生的地图变化才刷新数据
				getPoi(ll);
			// Re-armed after every finish, including skipped ones, so a row tap suppresses exactly
			// one lookup.
			refresh = true;
		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_SEARCH:
			if (resultCode == RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					// fromSearch makes the lookup triggered by the coming map move relabel its
					// first row with this place.
					place = (Places) data.getExtras().get("place");
					fromSearch = true;
					QLog.i("place", place.toString());

					setMapCenter(new LatLng(Double.valueOf(place.getLocation()
							.getLatitude()), Double.valueOf(place.getLocation()
							.getLongitude())));
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			Intent intent = new Intent();
			// CurrentChecked stays -1 until a lookup fills the list, so pressing done earlier only
			// shows a toast.
			if (mAdapter.CurrentChecked >= 0) {

				place = lists.get(mAdapter.CurrentChecked);
				// 解析PLACE，加入省市区
				place = setPlaceDetailAddress(place);

				myBundle.putSerializable(RESULT, place);
				intent.putExtras(myBundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				this.showToast(getString(R.string.please_choose_address));
			}
			break;
		case R.id.mapSearchText:
			Intent suggestionIntent = new Intent(this,
					SuggestionSearchActivity.class);
			suggestionIntent.putExtra(CITY, mCity);
			startActivityForResult(suggestionIntent, REQUEST_CODE_SEARCH);
			break;
		case R.id.currentLocImage:
			// 首次点击开启定位，之后回到当前位置
			if (isFirstLoc || myLocation == null) {
				// Avoids starting the client again when initLoction already started it.
				if (!locClient.isStarted()) {
					locClient.start();
				}
				locClient.requestLocation();
				isFirstLoc = false;
			}else{
				setMapCenter(myLocation);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the detail address from province, city, district, address and name, after removing
	 * the search prefix from the name. Example: province P, city C, district D, address "Street
	 * 5", name "Shop" gives "P", then "PC", then "PCStreet 5Shop", and D inserted after C yields
	 * "PCDStreet 5Shop".
	 */
	private Places setPlaceDetailAddress(Places place) {
		if (place == null)
			return null;

		QLog.i("place", place.toString());

		place.setName(place.getName().replace("【位置】", ""));

		if (!TextUtils.isEmpty(place.getAddress())) {

			if (!place.getAddress().contains(place.getProvince())) {

				StringBuffer buffer = new StringBuffer();
				buffer.append(place.getProvince());

				if (!place.getProvince().equals(place.getCity())
						&& !place.getAddress().contains(place.getCity()))
					buffer.append(place.getCity());

				buffer.append(place.getAddress()).append(place.getName());

				if (!place.getAddress().contains(place.getDistrict())) {
					// Places the district right after the first occurrence of the city text, or
					// appends it when the city ends the buffer.
					int insertLocation = buffer.indexOf(place.getCity())
							+ place.getCity().length();

					if (insertLocation < buffer.length())
						buffer.insert(insertLocation, place.getDistrict());
					else if (insertLocation == buffer.length())
						buffer.append(place.getDistrict());
				}
				place.setDetailAddress(buffer.toString());
			} else {
				// The address already names the province, so only the place name is added.
				place.setDetailAddress(place.getAddress() + place.getName());
			}
		} else {

			// Without an address, the name alone is used when it equals the province; otherwise
			// province, city unless equal to it, and the name unless already contained.
			if (place.getName().equals(place.getProvince())) {
				place.setDetailAddress(place.getName());
			} else {
				StringBuffer buffer = new StringBuffer();
				buffer.append(place.getProvince());

				if (!place.getProvince().equals(place.getCity()))
					buffer.append(place.getCity());

				if (!buffer.toString().contains(place.getName()))
					buffer.append(place.getName());

				place.setDetailAddress(buffer.toString());
			}
		}
		return place;
	}

	/**
	 * 附近的地址list显示
	 * 
	 */
	class AddrAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private List<Places> mList;

		/**
		 * -1 means no row is checked; onClick reads this directly.
		 */
		private int CurrentChecked = -1;

		private AddrAdapter(Context mContext, List<Places> lists) {
			this.mContext = mContext;
			this.mList = lists;
			this.mInflater = LayoutInflater.from(this.mContext);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Clears the old row's flag and checks the new one; an out-of-range position is ignored
		 * and leaves CurrentChecked unchanged.
		 */
		public void setChecked(int position) {

			if (CurrentChecked < mList.size() && CurrentChecked >= 0)
				mList.get(CurrentChecked).setChecked(false);// 将之前的选中状态设置为FALSE

			if (position < mList.size() && position >= 0) {
				mList.get(position).setChecked(true);// RE-CHECK
				CurrentChecked = position;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AddrHolder mHolder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.addr_list_item, parent, false);
				mHolder = new AddrHolder();

				mHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				mHolder.address = (TextView) convertView
						.findViewById(R.id.address);

				mHolder.checkedImg = (ImageView) convertView
						.findViewById(R.id.checkImg);
				convertView.setTag(mHolder);
			} else {
				mHolder = (AddrHolder) convertView.getTag();
			}

			if (mHolder != null) {
				Places item = mList.get(position);
				mHolder.title.setText(item.getName());
				mHolder.address.setText(item.getAddress());

				// Highlighting follows each item's own checked flag, not the adapter index.
				if (item.isChecked()) {
					mHolder.checkedImg.setVisibility(View.VISIBLE);
					mHolder.title.setTextColor(Color.parseColor("#f45050"));
					mHolder.address.setTextColor(Color.parseColor("#f45050"));
				} else {
					mHolder.checkedImg.setVisibility(View.INVISIBLE);
					mHolder.title.setTextColor(Color.parseColor("#67624e"));
					mHolder.address.setTextColor(Color.parseColor("#afaa9a"));
				}

			}
			return convertView;
		}

		class AddrHolder {
			TextView title;
			TextView address;
			ImageView checkedImg;
		}
	}

}
