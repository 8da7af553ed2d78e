package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Baidu web API place search and reverse geocoding for the map screens (host api.map.baidu.com),
 * answered from the small list of places in stubs/places.json (-Dstubs.dir names the stubs
 * folder). Replies have the Baidu shapes: status 0 is success.
 */
public class Maps {

	/** How near a place must be to give its district and street to a point. */
	private static final double ADDRESS_RANGE_M = 50000;
	/** How near the places listed around a point are (pois). */
	private static final double POI_RANGE_M = 1000;

	private static List<JSONObject> places;

	static void register() {
		StubServer.route("/place/v2/search", Maps::search);
		StubServer.route("/geocoder/v2/", Maps::geocoder);
	}

	static synchronized List<JSONObject> places() throws Exception {
		if (places == null) {
			File file = new File(System.getProperty("stubs.dir", "stubs"), "places.json");
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			places = JSON.parseObject(text).getJSONArray("places").toJavaList(JSONObject.class);
		}
		return places;
	}

	/** Place search: the places of a region (or within radius of a location) whose name or address holds a keyword. */
	private static Object search(StubServer.Req req) throws Exception {
		String query = req.param("query");
		String region = req.param("region");
		double[] at = point(req.param("location"));
		if (query == null || query.trim().isEmpty() || (region == null && at == null)) {
			return error(2, "Parameter Invalid");
		}
		double radius = req.intParam("radius", 1000);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : places()) {
			if (region != null && !inRegion(p, region.trim())) {
				continue;
			}
			if (at != null && distance(at, p) > radius) {
				continue;
			}
			for (String word : query.split("\\$")) {
				word = word.trim();
				if (!word.isEmpty() && (p.getString("name").contains(word) || p.getString("address").contains(word))) {
					found.add(p);
					break;
				}
			}
		}
		int size = req.intParam("page_size", 10);
		int pageNum = req.intParam("page_num", 0);
		JSONArray results = new JSONArray();
		for (JSONObject p : StubServer.page(found, pageNum + 1, size)) {
			JSONObject r = new JSONObject(true);
			r.put("name", p.getString("name"));
			r.put("location", location(p.getDoubleValue("lat"), p.getDoubleValue("lng")));
			r.put("address", p.getString("address"));
			r.put("province", p.getString("province"));
			r.put("city", p.getString("city"));
			r.put("area", p.getString("area"));
			r.put("detail", 1);
			r.put("uid", uid(p));
			results.add(r);
		}
		JSONObject o = new JSONObject(true);
		o.put("status", 0);
		o.put("message", "ok");
		o.put("total", found.size());
		o.put("results", results);
		return o;
	}

	/** Reverse geocoding: the address of a point (from the nearest place) and, with pois=1, the places around it. */
	private static Object geocoder(StubServer.Req req) throws Exception {
		final double[] at = point(req.param("location"));
		if (at == null) {
			return error(2, "Parameter Invalid");
		}
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (JSONObject p : places()) {
			if (distance(at, p) <= ADDRESS_RANGE_M) {
				near.add(p);
			}
		}
		near.sort(Comparator.comparingDouble(p -> distance(at, p)));
		JSONObject nearest = near.isEmpty() ? new JSONObject() : near.get(0);
		String province = nearest.getString("province");
		String city = nearest.getString("city");
		JSONObject component = new JSONObject(true);
		component.put("country", near.isEmpty() ? "" : "中国");
		component.put("province", province == null ? "" : province);
		component.put("city", city == null ? "" : city);
		component.put("district", near.isEmpty() ? "" : nearest.getString("area"));
		component.put("street", near.isEmpty() ? "" : nearest.getString("street"));
		component.put("street_number", "");
		String formatted = near.isEmpty() ? "" : province + (province.equals(city) ? "" : city)
				+ nearest.getString("area") + nearest.getString("street");
		JSONArray pois = new JSONArray();
		if ("1".equals(req.param("pois"))) {
			for (JSONObject p : near) {
				double d = distance(at, p);
				if (d > POI_RANGE_M) {
					break;
				}
				JSONObject poi = new JSONObject(true);
				poi.put("name", p.getString("name"));
				poi.put("addr", p.getString("address"));
				JSONObject xy = new JSONObject(true);
				xy.put("x", p.getDoubleValue("lng"));
				xy.put("y", p.getDoubleValue("lat"));
				poi.put("point", xy);
				poi.put("distance", String.valueOf(Math.round(d)));
				poi.put("uid", uid(p));
				pois.add(poi);
			}
		}
		JSONObject result = new JSONObject(true);
		result.put("location", location(at[0], at[1]));
		result.put("formatted_address", formatted);
		result.put("business", "");
		result.put("addressComponent", component);
		result.put("pois", pois);
		JSONObject o = new JSONObject(true);
		o.put("status", 0);
		o.put("result", result);
		return o;
	}

	private static JSONObject error(int status, String message) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("message", message);
		return o;
	}

	private static JSONObject location(double lat, double lng) {
		JSONObject o = new JSONObject(true);
		o.put("lat", lat);
		o.put("lng", lng);
		return o;
	}

	private static String uid(JSONObject p) {
		return Integer.toHexString((p.getString("name") + p.getString("address")).hashCode());
	}

	/** A region is a city or province, with or without its 市 / 省. */
	private static boolean inRegion(JSONObject p, String region) {
		String r = region.replaceAll("[市省]$", "");
		return !r.isEmpty() && (p.getString("city").startsWith(r) || p.getString("province").startsWith(r));
	}

	/** "lat,lng", or null. */
	private static double[] point(String text) {
		try {
			String[] parts = text.split(",");
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (Exception e) {
			return null;
		}
	}

	/** Metres between a point and a place, on a sphere. */
	private static double distance(double[] at, JSONObject p) {
		double lat1 = Math.toRadians(at[0]);
		double lat2 = Math.toRadians(p.getDoubleValue("lat"));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(p.getDoubleValue("lng") - at[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
