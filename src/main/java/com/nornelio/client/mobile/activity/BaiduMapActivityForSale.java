/*
 * Lets a business choose the point and radius it promotes to on a Baidu map, then either return
 * that choice to the calling screen or post it to the server as its default. onCreate reads the
 * launch extras and starts loading the saved push record. It then builds, in order, the views, the
 * message handler, the map and location tracking. One Address object, pushAddress, collects the
 * address text, coordinates and range from every source: the saved record, reverse geocoding of a
 * point, a place picked via the history screen, and the three range buttons. Reverse-geocoded text
 * reaches the views through a Handler; the other sources write pushAddress directly.
 */
package com.nornelio.client.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.Address;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.GeoUrlBuilder;
import com.nornelio.client.mobile.utils.LocationInfo;
import com.nornelio.client.mobile.utils.LogUtils;
import com.nornelio.client.mobile.utils.SearchPlace;
import com.nornelio.client.mobile.utils.cache.LocationCache;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Launched with the optional extras latitude, longitude, show_position and city. Completing sets
 * RESULT_OK with an Address under the key address; the set-default path finishes without setting a
 * result.
 */
public class BaiduMapActivityForSale extends BaseActivity {

    /** 百度地图定位 */
    private LocationClient mLocClient = null;
    /** 初始化时百度地图显示位置的经纬度 */
    double initialLatitude = 0, initialLongitude = 0;
    /** 定位监听 */
    private BDLocationListener locListener;
    /** 定位到选择位置 当前位置按钮 */
    private ImageView locationImage;
    /** 百度地图配置文件 */
    private BaiduMapOptions bMapOptions;
    /** 是否显示当前位置 */
    private boolean showPosition = false;
    /** 标题以及返回键 */
    @ViewInject(value = R.id.title)
    private TextView title;
    @ViewInject(value = R.id.iv_left)
    private ImageView back;
    @ViewInject(value = R.id.btn_setdefault)
    TextView setDefault;

    @ViewInject(value = R.id.mapMyPosText)
    TextView myPosText;

    /**
     * Point the shown address refers to: set from a location fix, the start coordinates or the map
     * centre after it stops moving, and copied into pushAddress when a reverse-geocoded address
     * arrives.
     */
    LatLng currentLatLng;
    /**
     * City passed in by the caller; forwarded to the history screen.
     */
    String city;
    @ViewInject(value = R.id.LocationRange1)
    private TextView cirlce1;
    @ViewInject(value = R.id.LocationRange2)
    private TextView cirlce2;
    @ViewInject(value = R.id.LocationRange3)
    private TextView cirlce3;
    @ViewInject(value = R.id.completeText)
    private TextView completeText;

    @ViewInject(value = R.id.mapMyPosRangeText)
    private TextView myPosRangeText;
    /**
     * Created in initHandler; carries formatted addresses from fetchAddress to the address label
     * and pushAddress.
     */
    Handler handler;

    String address;
    double pushLatitude, pushLongitude;
    /**
     * Set on the first tap of the set-default button so createPushInfo runs at most once; it is
     * never reset, because the activity finishes after that request returns either way.
     */
    boolean requestSent;

    /** 右上角按钮 */
    @ViewInject(value = R.id.tv_right)
    private TextView tv_right;
    /** 地图区域 */
    @ViewInject(value = R.id.map_container)
    private RelativeLayout map_container;
    BaiduMap mBaiduMap;
    /** 地图 */
    private MapView mMapView;
    /**
     * hasResult turns true once a result with extras comes back from the history screen, and the
     * search button only opens that screen when it is true; fromSearch records whether that result
     * carried a searched place.
     */
    boolean fromSearch = false, hasResult = false;
    /** 地址搜索结果集 */
    List<SearchPlace> suggestionResultList = new ArrayList<SearchPlace>();
    /** 是否定位完成 */
    volatile boolean mapFinish = true;
    /** 第一次定位 */
    private boolean isFirstLoc = true;
    /** 选择的地址 */
    private SearchPlace place;

    /**
     * Selected push range, kept equal to pushAddress.PushRange: 10 at start, or 2, 10 or 50 after
     * a button tap or the saved record; the complete button refuses 0.
     */
    int distance = 10;
    String addressName;
    String addressDetail;
    String addressCity;

    ArrayList<Address> addresses;

    /** 定位点的地址 */
    private String addressText = "";

    /**
     * Most recently created instance; onDestroy clears it only while it still points to this
     * activity, so a newer instance keeps its reference.
     */
    public static BaiduMapActivityForSale instance;

    /**
     * 初始化控件
     */
    private void initViews() {
        // 添加搜索按钮监听
        tv_right.setOnClickListener(this);
        // The right-hand title button acts as search; onClick decides when it actually opens the
        // history screen.
        tv_right.setText("搜索");
        back.setOnClickListener(this);
        title.setText("设置推广区域");
        cirlce1.setOnClickListener(this);
        cirlce2.setOnClickListener(this);
        cirlce3.setOnClickListener(this);
        completeText.setOnClickListener(this);
        setDefault.setOnClickListener(this);
        // Starts with the middle, 10 km button highlighted to match the default PushRange of 10
        // set in onCreate; the saved record may move the highlight once it loads.
        cirlce1.setBackgroundResource(R.drawable.bg_map_graybutton);
        cirlce1.setTextColor(getResources().getColor(R.color.black_text));
        cirlce2.setBackgroundResource(R.drawable.bg_screen_pressed);
        cirlce2.setTextColor(getResources().getColor(R.color.white));
        cirlce3.setBackgroundResource(R.drawable.bg_map_graybutton);
        cirlce3.setTextColor(getResources().getColor(R.color.black_text));
    }

    /**
     * Animates the centre to latLng over 700 ms; when the animation ends the map status listener
     * may reverse geocode the new centre.
     */
    private void moveMapTo(LatLng latLng) {
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(u, 700);
    }

    private void initHandler() {
        // Each message carries a formatted address; the coordinates stored with it are whatever
        // currentLatLng holds when the message is handled, not when the lookup was sent.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (myPosText != null) {
                    myPosText.setText((String) msg.obj);
                    pushAddress.Address = (String) msg.obj;
                    pushAddress.Latitude = currentLatLng.latitude;
                    pushAddress.Longitude = currentLatLng.longitude;
                }
            }
        };
    }

    /**
     * 反查地址
     */
    private void fetchAddress(LatLng latLng) {
        // All reverse-geocoding requests share this tag, so cancelling it drops any lookup still
        // pending and only the newest position is resolved; a response already delivered is not
        // affected.
        String geoTag = requestTag + "_geo";
        VolleySingleton.getInstance(getApplicationContext()).cancelPendingRequests(geoTag);
        String url = GeoUrlBuilder.build(latLng.latitude, latLng.longitude);
        Listener<String> listener = new Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtils.debug("text", response);
                try {
                    org.json.JSONObject response1 = new org.json.JSONObject(response);
                    String status = response1.getString("status");
                    // Only a status of OK is used, and the first entry of results supplies the
                    // address.
                    if (status.equals("OK")) {
                        org.json.JSONArray results = response1.optJSONArray("results");
                        org.json.JSONObject address1 = (org.json.JSONObject) results.opt(0);
                        String address = address1.getString("formatted_address");
                        String latlng = address1.getString("location");
                        // The trimmed location text is only written to the log; just the address
                        // is passed on.
                        latlng = latlng.substring(latlng.indexOf("{") + 1).substring(latlng.indexOf("}"));
                        LogUtils.debug("text57", address + "//" + latlng);
                        // Sent through handler so the label and pushAddress are updated in one
                        // place.
                        Message msg = Message.obtain();
                        msg.obj = address;
                        handler.sendMessage(msg);
                    } else {
                        LogUtils.debug("text", "请求地址获取失败");
                    }
                } catch (Exception e) {
                    // A missing key or malformed body ends here and leaves the current address
                    // unchanged.
                    LogUtils.debug("text", "请求地址获取失败:" + e.getMessage());
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the shown address stays as it was.
                LogUtils.debug(requestTag, "error:" + error.getMessage() + " " +
                        "cause:" + error.getCause() + " localizedmessage:" + error.getLocalizedMessage());

            }
        };
        // A plain StringRequest with no auth header, queued under geoTag so the next call can
        // cancel it.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new StringRequest(
                url, listener, errorListener), geoTag);
    }

    /**
     * Reads the start point, whether to track the device position, and the city. Missing extras
     * leave the coordinates at 0, which later means no start point.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            initialLatitude = bundle.getDouble("latitude");
            initialLongitude = bundle.getDouble("longitude");
            showPosition = bundle.getBoolean("show_position");
            city = bundle.getString("city");
        }

        // Queued before initMap creates mBaiduMap; its response calls moveMapTo, which works
        // because Volley delivers responses on the main thread after onCreate has returned.
        loadPushInfo();
    }

    /**
     * Builds the MapView in code with rotate gestures, compass, scale and zoom controls off, fills
     * map_container with it, zooms to level 17, listens for movement and enables the my-location
     * layer.
     */
    private void initMap() {
        // 地图显示条件设置并显示地图
        bMapOptions = new BaiduMapOptions();
        bMapOptions.rotateGesturesEnabled(false).compassEnabled(false).scaleControlEnabled(false).zoomControlsEnabled(
                false);
        mMapView = new MapView(this, bMapOptions);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        map_container.addView(mMapView, layoutParams);
        // 地图实例
        mBaiduMap = mMapView.getMap();
        // 设置缩放比例
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.setMapStatus(msu);

        // Reverse geocodes the centre whenever panning or an animation ends, subject to the
        // listener's own check.
        mBaiduMap.setOnMapStatusChangeListener(mapStatusListener);

        // 定位图层
        mBaiduMap.setMyLocationEnabled(true);
    }

    /**
     * Sets up device location only when show_position was true, then picks a start: the passed
     * coordinates if both are non-zero, otherwise a location request if show_position is on. With
     * both start coordinates and show_position present, the client is created but not started
     * until the current-location button is tapped. Example: latitude 31.2 with longitude 0 counts
     * as no start point.
     */
    private void initLocation() {
        if (showPosition) {
            locListener = new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location == null) {
                        return;
                    }
                    currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // Only the first fix recentres the map, so later fixes don't pull the view
                    // away from where the user panned; a loaded saved point also clears
                    // isFirstLoc.
                    if (isFirstLoc) {
                        moveMapTo(currentLatLng);
                        isFirstLoc = false;
                    }
                    // Every fix is reverse geocoded, refreshing the shown address.
                    fetchAddress(new LatLng(location.getLatitude(), location.getLongitude()));
                }

                public void onReceivePoi(BDLocation poiLocation) {
                }
            };
            mLocClient = new LocationClient(getApplicationContext());
            mLocClient.registerLocationListener(locListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
            // bd09ll asks for coordinates in Baidu's own lat/lng system, the one the map uses.
            option.setCoorType("bd09ll");
            mLocClient.setLocOption(option);
            // The current-location button is made visible and wired only here, so its click case
            // always finds mLocClient created.
            locationImage = (ImageView) findViewById(R.id.currentLocImage);
            locationImage.setVisibility(View.VISIBLE);
            locationImage.setOnClickListener(this);
        }
        LogUtils.info("latlon", initialLatitude + "," + initialLongitude);
        // 判断是否开启定位
        if ((initialLatitude != 0) && (initialLongitude != 0)) {
            // currentLatLng is set too, so the current-location button can recentre on the start
            // point.
            currentLatLng = new LatLng(initialLatitude, initialLongitude);
            moveMapTo(new LatLng(initialLatitude, initialLongitude));
            fetchAddress(new LatLng(initialLatitude, initialLongitude));
        } else if (showPosition) {
            // start followed by requestLocation produces the first fix, delivered to locListener.
            mLocClient.start();
            mLocClient.requestLocation();
        }
    }

    /**
     * Returned to the caller under address and posted by createPushInfo; onCreate sets its range
     * to 10 before any tap.
     */
    Address pushAddress = new Address();

    /**
     * Loads the business's saved push record and, if one exists, shows its address, range and
     * position; progress shows until either listener hides it.
     */
    final void loadPushInfo() {
        showProgress();
        Map params = new HashMap();
        // The business id comes from LocationCache and travels as a query parameter.
        params.put("BusinessID", LocationCache.getInstance().getBusinessId() + "");
        String url = "https://api.example/api/BusinessPushInfo/GetAll?" + NetUtils.makeUrlParams(params);
        LogUtils.debug("text", url);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideProgress();
                        LogUtils.debug("text", "push response: " + s);
                        String result = "";

                        // The server may wrap the JSON in a string element. Example:
                        // <string>{"BusinessID":3}</string> keeps the text after the first '>' up
                        // to the last closing tag, giving {"BusinessID":3}; without a closing tag
                        // after that '>', everything after it is kept.
                        if (s.startsWith("<string")) {
                            int end = s.lastIndexOf("</string>");
                            result = s.substring(s.indexOf(">") + 1, end > s.indexOf(">") ? end : s.length());
                        } else {
                            result = s;
                        }
                        JSONObject o = JSONObject.parseObject(result);
                        // A BusinessID of 0 means no saved record: the address is cleared, and
                        // range, buttons and map stay at their defaults.
                        if ((int) o.get("BusinessID") == 0) {
                            pushAddress.Address = "";

                        } else {
                            pushAddress.Address = (String) o.get("Address");
                            pushAddress.PushRange = (int) o.get("PushRange");
                            // Ranges other than 2, 10 and 50 update distance but leave the buttons
                            // and range label as they were.
                            distance = pushAddress.PushRange;
                            switch (distance) {
                                case 2:
                                    myPosRangeText.setVisibility(View.VISIBLE);
                                    myPosRangeText.setText("附近2公里");
                                    cirlce1.setBackgroundResource(R.drawable.bg_screen_pressed);
                                    cirlce1.setTextColor(getResources().getColor(R.color.white));
                                    cirlce2.setBackgroundResource(R.drawable.bg_map_graybutton);
                                    cirlce2.setTextColor(getResources().getColor(R.color.black_text));
                                    cirlce3.setBackgroundResource(R.drawable.bg_map_graybutton);
                                    cirlce3.setTextColor(getResources().getColor(R.color.black_text));
                                    break;
                                case 10:
                                    myPosRangeText.setVisibility(View.VISIBLE);
                                    myPosRangeText.setText("附近10公里");
                                    cirlce1.setBackgroundResource(R.drawable.bg_map_graybutton);
                                    cirlce1.setTextColor(getResources().getColor(R.color.black_text));
                                    cirlce2.setBackgroundResource(R.drawable.bg_screen_pressed);
                                    cirlce2.setTextColor(getResources().getColor(R.color.white));
                                    cirlce3.setBackgroundResource(R.drawable.bg_map_graybutton);
                                    cirlce3.setTextColor(getResources().getColor(R.color.black_text));
                                    break;
                                case 50:
                                    myPosRangeText.setVisibility(View.VISIBLE);
                                    myPosRangeText.setText("全市范围");
                                    cirlce1.setBackgroundResource(R.drawable.bg_map_graybutton);
                                    cirlce1.setTextColor(getResources().getColor(R.color.black_text));
                                    cirlce2.setBackgroundResource(R.drawable.bg_map_graybutton);
                                    cirlce2.setTextColor(getResources().getColor(R.color.black_text));
                                    cirlce3.setBackgroundResource(R.drawable.bg_screen_pressed);
                                    cirlce3.setTextColor(getResources().getColor(R.color.white));
                                    break;
                            }
                            myPosText.setText(pushAddress.Address);
                            // getDoubleValue yields 0 for a missing coordinate.
                            LatLng latLng = new LatLng(o.getDoubleValue("Latitude"), o.getDoubleValue("Longitude"));
                            moveMapTo(latLng);
                            // Marks the map as placed so the first location fix does not recentre
                            // away from the saved point.
                            isFirstLoc = false;
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failure only hides progress; the screen keeps its defaults.
                hideProgress();
            }
        }), requestTag);
    }

    /**
     * Posts pushAddress as the business's default push area, with an Authorization header built
     * from the token type and access token in LocationCache, then finishes the activity whatever
     * the outcome.
     */
    private void createPushInfo() {
        showProgress();
        LogUtils.debug("text", "https://api.example/api/BusinessPushInfo/CreateNew");
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new StringRequest(Request.Method.POST,
                "https://api.example/api/BusinessPushInfo/CreateNew", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgress();
                JSONObject o = JSONObject.parseObject(s);
                // Status true means saved; the address is then cached as the current position in
                // LocationCache.
                if ((Boolean) o.get("Status")) {
                    showToast("设置默认成功");
                    LocationCache.getInstance().setPosition(pushAddress.Address);
                } else {
                    showToast("操作失败,请重试");
                }
                // Finishing in the success, failure and error paths is what lets requestSent stay
                // true without a reset.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                showToast("操作失败,请重试");
                finish();
            }
        }){
            @Override
            public String getBodyContentType()
            {
                // Declares the body as JSON; getBody supplies it.
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", LocationCache.getInstance().getTokenType() + " " + LocationCache.getInstance().getAccessToken());
                return headers;
            }

            @Override
            public byte[] getBody() {
                // Every value is written as a JSON string, numbers included; coordinates use
                // Java's double text, so 31.2 becomes "31.2". BusinessID is taken from pushAddress
                // and PushID from the cached business id.
                String bodyTemplate = "{\"BusinessID\":\"%d\",\"Address\":\"%s\",\"Longitude\":\"%s\",\"Latitude\":\"%s\",\"PushRange\":\"%d\",\"PushID\":\"%d\"}";
                String body = String.format(bodyTemplate, pushAddress.BusinessID, pushAddress.Address, pushAddress.Longitude + "", pushAddress.Latitude + "", pushAddress.PushRange, LocationCache.getInstance().getBusinessId());
                try {
                    return body.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    // Java always supports UTF-8, so this branch does not run in practice.
                    return null;
                }

            }
        }, requestTag);
    }

    /**
     * Only the end of a movement matters; start and in-progress callbacks do nothing.
     */
    OnMapStatusChangeListener mapStatusListener = new OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Skipped only when both start coordinates are 0, so without a start point dragging
            // does not change the address. This differs from initLocation: with latitude 31.2 and
            // longitude 0 there is no start point, yet dragging still geocodes here.
            if (mapFinish && !((initialLatitude == 0) && (initialLongitude == 0))) {
                currentLatLng = mapStatus.target;

                fetchAddress(mapStatus.target);
            }
        }
    };

    /**
     * Handles the history screen's result, request code 100.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (100):// 定位到此位置，添加地址
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        // Any successful result with extras sets hasResult, which the search
                        // button checks.
                        hasResult = true;
                        if (data.hasExtra("fromsearch")) {
                            fromSearch = data.getExtras().getBoolean("fromsearch");
                            // A searched place sets the address to city plus name with no
                            // separator and copies its coordinates; the map is not moved and
                            // nothing is reverse geocoded.
                            if (fromSearch) {
                                place = (SearchPlace) data.getExtras().get("place");
                                addressText = place.getCity() + place.getName();
                                myPosText.setText(addressText);
                                pushAddress.Address = addressText;
                                pushAddress.Latitude = Double.valueOf(place.getLocation().getLatitude());
                                pushAddress.Longitude = Double.valueOf(place.getLocation().getLongitude());
                            }
                        } else {
                            // Otherwise the extras are read as a LocationInfo under location: the
                            // map moves there, the saved record is reloaded and the point is
                            // reverse geocoded.
                            LocationInfo locationInfo = (LocationInfo) data.getExtras().get("location");
                            LogUtils.info("location", "Latitude = " + locationInfo.getLatitude() + "    Longitude = "
                                    + locationInfo.getLongitude());
                            moveMapTo(
                                    new LatLng(Double.valueOf(locationInfo.getLatitude()), Double.valueOf(locationInfo
                                            .getLongitude())));
                            // A saved record with a non-zero BusinessID may move the map to its
                            // own point when this response arrives.
                            loadPushInfo();
                            fetchAddress(new LatLng(Double.valueOf(locationInfo.getLatitude()), Double
                                    .valueOf(locationInfo.getLongitude())));
                        }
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
            case R.id.tv_right:
                MobclickAgent.onEvent(getContext(),"1160");
                // The history screen opens only after onActivityResult has set hasResult; before
                // that the city tip is shown.
                if (hasResult) {
                    // 跳转到搜索页面结果页面
                    Intent intent = new Intent(BaiduMapActivityForSale.this, HistoryAddressActivity.class);
                    intent.putExtra("city", city);
                    startActivityForResult(intent, 100);
                } else {
                    showToast(getString(R.string.location_city_tip));
                }
                break;
            case R.id.iv_left:// 返回
                finish();
                break;
            case R.id.currentLocImage:// 定位到当前位置

                // With no fix yet, starts the client if needed and asks for one, which arrives in
                // locListener; otherwise it just recentres on currentLatLng.
                if (isFirstLoc || currentLatLng == null) {
                    if (!mLocClient.isStarted()) {
                        mLocClient.start();
                    }
                    mLocClient.requestLocation();
                } else {
                    moveMapTo(currentLatLng);
                }
                break;

            case R.id.btn_setdefault:
                MobclickAgent.onEvent(getContext(),"1150");
                // Guards against a double tap sending the save request twice.
                if (!requestSent) {
                    requestSent = true;
                    createPushInfo();
                }

                break;

            // Each range button stores 2, 10 or 50 in both pushAddress.PushRange and distance,
            // shows its label and highlights only itself.
            case R.id.LocationRange1:
                MobclickAgent.onEvent(getContext(),"1120");
                myPosRangeText.setVisibility(View.VISIBLE);
                pushAddress.PushRange = 2;
                myPosRangeText.setText("附近2公里");
                cirlce1.setBackgroundResource(R.drawable.bg_screen_pressed);
                cirlce1.setTextColor(getResources().getColor(R.color.white));
                cirlce2.setBackgroundResource(R.drawable.bg_map_graybutton);
                cirlce2.setTextColor(getResources().getColor(R.color.black_text));
                cirlce3.setBackgroundResource(R.drawable.bg_map_graybutton);
                cirlce3.setTextColor(getResources().getColor(R.color.black_text));
                distance = 2;
                break;
            case R.id.LocationRange2:
                MobclickAgent.onEvent(getContext(),"1130");
                pushAddress.PushRange = 10;
                myPosRangeText.setVisibility(View.VISIBLE);
                myPosRangeText.setText("附近10公里");
                cirlce1.setBackgroundResource(R.drawable.bg_map_graybutton);
                cirlce1.setTextColor(getResources().getColor(R.color.black_text));
                cirlce2.setBackgroundResource(R.drawable.bg_screen_pressed);
                cirlce2.setTextColor(getResources().getColor(R.color.white));
                cirlce3.setBackgroundResource(R.drawable.bg_map_graybutton);
                cirlce3.setTextColor(getResources().getColor(R.color.black_text));
                distance = 10;
                break;
            case R.id.LocationRange3:
                MobclickAgent.onEvent(getContext(),"1140");
                pushAddress.PushRange = 50;
                myPosRangeText.setVisibility(View.VISIBLE);
                myPosRangeText.setText("全市范围");
                cirlce1.setBackgroundResource(R.drawable.bg_map_graybutton);
                cirlce1.setTextColor(getResources().getColor(R.color.black_text));
                cirlce2.setBackgroundResource(R.drawable.bg_map_graybutton);
                cirlce2.setTextColor(getResources().getColor(R.color.black_text));
                cirlce3.setBackgroundResource(R.drawable.bg_screen_pressed);
                cirlce3.setTextColor(getResources().getColor(R.color.white));
                distance = 50;
                break;
            case R.id.completeText:
                Intent finishIntent = new Intent();
                // An empty address label blocks completion before pushAddress is checked.
                if (myPosText.getText().equals("")) {
                    showToast(getString(R.string.please_choose_address));
                } else {
                    // A null address or zero range also blocks completion with the same prompt.
                    if (pushAddress.Address == null || distance == 0) {
                        showToast(getString(R.string.please_choose_address));
                    } else {
                        // The inherited args bundle carries pushAddress back to the caller.
                        args.putSerializable("address", pushAddress);
                        LogUtils.info(requestTag, "currentAddress.NAME = " + pushAddress.Address);
                        finishIntent.putExtras(args);
                        setResult(RESULT_OK, finishIntent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.instance = this;
        setContentView(R.layout.baidu_map_forsale);
        addresses = new ArrayList<Address>();

        readIntentExtras();
        // Set after the saved-record request is queued, but that response arrives later, so a
        // saved range still replaces this default.
        pushAddress.PushRange = 10;
        initViews();

        initHandler();
        // The map must exist before initLocation, which may call moveMapTo at once.
        initMap();
        initLocation();
    }

    /**
     * Stops location updates and turns off the location layer before destroying the MapView, then
     * drops the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    /**
     * Forwards pause and resume to the MapView, which the Baidu map SDK requires.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
