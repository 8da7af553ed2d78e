/*
 * Builds request URLs for a map web service's place search and reverse geocoding, and parses the
 * JSON replies into Places lists. The URL builders read the API key from the app's manifest
 * meta-data and URL-encode query terms. getBaiduPlaceJson fetches and parses a place-search URL
 * synchronously. parseGeocodeWithPoiResult parses a reverse-geocoding reply that the caller has
 * already fetched. Handled failures become an empty or null list instead of being thrown.
 */
package com.nornelio.client.mobile.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nornelio.client.mobile.MainApp;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BaiduPlace {

	public static final String BAIDUPLACEHTTP = "http://api.map.baidu.com/place/v2/search?";
	public static final String BAIDU_GEOCODE = "http://api.map.baidu.com/geocoder/v2/?";

	/**
	 * Runs a blocking GET on the calling thread, so it must be called off the Android main thread.
	 * The returned list is never null. A non-200 status, a non-zero "status" field or any caught
	 * exception leaves it empty. Entries for which Places.creat returns null are skipped.
	 */
	public static List<Places> getBaiduPlaceJson(String url) {
		String placeurl = url.trim();
		Log.i("url", "url==" + placeurl);
		HttpGet placehttpGet = new HttpGet(placeurl);
		// A new client is created on each call, and the finally block shuts down its connection
		// manager on every path.
		HttpClient placehttpClient = new DefaultHttpClient();
		JSONArray resarray = null;
		HttpResponse placehttpResponse = null;
		List<Places> locPlaces = new ArrayList<Places>();
		try {
			placehttpResponse = placehttpClient.execute(placehttpGet);
			StatusLine jsonStatusLine = placehttpResponse.getStatusLine();
			int jsonStatusCode = jsonStatusLine.getStatusCode();
			if (jsonStatusCode == 200) {
				HttpEntity jsonentity = placehttpResponse.getEntity();
				String result = EntityUtils.toString(jsonentity);
				JSONObject jsonobj = JSON.parseObject(result);
				QLog.i("json", jsonobj.toString());
				// Status 0 is the service's success value; any other value keeps the list empty.
				if (jsonobj.getIntValue("status") == 0) {
					resarray = jsonobj.getJSONArray("results");
					if (resarray.size() > 0) {
						int len = resarray.size();
						for (int j = 0; j < len; j++) {
							Places place = Places.creat(resarray
									.getJSONObject(j));
							if (place != null) {
								locPlaces.add(place);
							}
						}
					}
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			placehttpClient.getConnectionManager().shutdown();
		}
		return locPlaces;
	}

	/**
	 * Searches a circle of the given radius around lati,longi, asking for 20 results per page.
	 * Each query term is URL-encoded, and the terms are joined with "$", so ["bank", "hotel"]
	 * yields "&query=bank$hotel". A null or empty list leaves the query parameter out.
	 */
	public static String getPlaceString(String lati, String longi,
			List<String> querys, int radius) {
		StringBuilder placeurl = new StringBuilder();
		placeurl.append(BAIDUPLACEHTTP);
		placeurl.append("ak=" + getBaiduMapAk());
		placeurl.append("&location=" + lati + "," + longi);
		placeurl.append("&output=json");
		placeurl.append("&radius=" + radius).append("&page_size=20");
		if (querys != null && querys.size() > 0) {
			placeurl.append("&query=");
			int len = querys.size();
			for (int i = 0; i < len; i++) {
				placeurl.append(getUTF8String(querys.get(i)) + "$");
			}
			// drop the trailing "$"
			placeurl.setLength(placeurl.length() - 1);
		}
		String splaceUrl = placeurl.toString();
		return splaceUrl;
	}

	/**
	 * Reads this app's "com.baidu.webapi.ak" meta-data entry and returns null when the package
	 * lookup fails.
	 */
	private static String getBaiduMapAk() {
		ApplicationInfo info = null;
		try {
			info = MainApp
					.getContext()
					.getPackageManager()
					.getApplicationInfo(
							MainApp.getContext().getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info != null ? info.metaData.getString("com.baidu.webapi.ak")
				: null;
	}

	/**
	 * Same as the coordinate version, but searches within a named region instead of around a
	 * point.
	 */
	public static String getPlaceString(String region, List<String> querys,
			int radius) {

		StringBuilder placeurl = new StringBuilder();
		placeurl.append(BAIDUPLACEHTTP).append("ak=" + getBaiduMapAk())
				.append("&output=json").append("&radius=" + radius)
				.append("&region=" + region).append("&page_size=20");

		if (querys != null && querys.size() > 0) {
			placeurl.append("&query=");
			int len = querys.size();
			for (int i = 0; i < len; i++) {
				placeurl.append(getUTF8String(querys.get(i)) + "$");
			}
			// drop the trailing "$"
			placeurl.setLength(placeurl.length() - 1);
		}
		String splaceUrl = placeurl.toString();
		return splaceUrl;
	}

	/**
	 * Returns an empty string if the encoding is unsupported. That cannot happen for UTF-8, which
	 * every Java runtime must support.
	 */
	private static String getUTF8String(String str) {
		String result = "";
		try {
			result = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		return result;
	}

	/**
	 * 反Geo搜索并包含POI
	 * 
	 * @param result
	 * @return
	 */
	public static List<Places> parseGeocodeWithPoiResult(String result) {
		// Returns null for a non-zero status, an empty formatted_address or a JSON error.
		// Otherwise the list's first entry is the reverse-geocoded address, followed by one entry
		// per POI.
		List<Places> list = null;
		try {
			JSONObject json = JSON.parseObject(result);
			int status = json.getIntValue("status");
			if (status == 0) {
				list = new ArrayList<Places>();
				Places place = new Places();
				// The "result" object supplies formatted_address, addressComponent, location and
				// pois.
				JSONObject jsonresult = json.getJSONObject("result");
				if (TextUtils.isEmpty(jsonresult
						.getString("formatted_address")))
					return null;
				place.setAddress(jsonresult.getString("formatted_address"));
				place.setName("【位置】");
				String city = jsonresult.getJSONObject("addressComponent")
						.getString("city");
				place.setCity(city);
				String province = jsonresult.getJSONObject("addressComponent")
						.getString("province");
				place.setProvince(province);
				String district = jsonresult.getJSONObject("addressComponent")
						.getString("district");
				place.setDistrict(district);
				String street = jsonresult.getJSONObject("addressComponent")
						.getString("street");
				place.setStreet(street);
				Places.Location location = new Places.Location();
				location.setLatitude(jsonresult.getJSONObject("location")
						.getString("lat"));
				location.setLongitude(jsonresult.getJSONObject("location")
						.getString("lng"));
				place.setLocation(location);
				list.add(place);
				// Each POI keeps its own name, address and point but copies province, city,
				// district and street from the main address.
				JSONArray poiArrays = jsonresult.getJSONArray("pois");
				if (!QArrays.isEmpty(poiArrays)) {
					for (int i = 0; i < poiArrays.size(); i++) {
						Places pl = new Places();
						String poiname = poiArrays.getJSONObject(i).getString(
								"name");
						String poiaddress = poiArrays.getJSONObject(i)
								.getString("addr");
						Places.Location poiLocation = new Places.Location();
						// POI points store latitude as y and longitude as x. For example,
						// {"x":"116.4","y":"39.9"} gives latitude 39.9 and longitude 116.4.
						poiLocation.setLatitude(poiArrays.getJSONObject(i)
								.getJSONObject("point").getString("y"));
						poiLocation.setLongitude(poiArrays.getJSONObject(i)
								.getJSONObject("point").getString("x"));
						pl.setName(poiname);
						pl.setAddress(poiaddress);
						pl.setLocation(poiLocation);
						pl.setProvince(province);
						pl.setCity(city);
						pl.setDistrict(district);
						pl.setStreet(street);
						list.add(pl);
					}
				}

			}
		} catch (JSONException e) {
			// Malformed JSON is reported to the analytics error log along with the raw reply, and
			// null is returned.
			MobclickAgent.setDebugMode(true);
			MobclickAgent.reportError(MainApp.getContext(), "baidu地图json解析异常"
					+ result);
			list = null;
		}

		return list;
	}

	/**
	 * 返回经纬度获取地理位置url字符型
	 * 
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public static String geocoderWithPoiString(double latitude,
			double longitude) {
		// Builds a reverse-geocoding URL with the location given latitude first. pois=1 asks for
		// nearby points of interest in the reply.
		StringBuilder placeurl = new StringBuilder();
		placeurl.append(BAIDU_GEOCODE);
		placeurl.append("ak=" + getBaiduMapAk());
		placeurl.append("&location=" + latitude + "," + longitude);// 纬度，经度
		placeurl.append("&output=json");
		placeurl.append("&pois=1");
		return placeurl.toString();
	}

}
