package com.nornelio.client.mobile.utils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A place found through the Baidu map web API: its name, address, region and coordinates.
 * Carried between screens in Intent extras.
 */
public class Places implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	private String province;
	private String city;
	private String district;
	private String street;
	/** Full address the user picked, built by BaiduMapActivity from the parts above. */
	private String detailAddress;
	private Location location;
	/** Whether this row is the selected one in the map screen's list. */
	private boolean checked;

	/**
	 * Builds a place from one entry of a place search's "results". Returns null for an entry
	 * without a name or coordinates (a region suggestion, not a place).
	 */
	public static Places creat(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject loc = json.getJSONObject("location");
		String name = json.getString("name");
		if (loc == null || name == null || loc.getString("lat") == null
				|| loc.getString("lng") == null) {
			return null;
		}
		Places place = new Places();
		place.setName(name);
		place.setAddress(json.getString("address"));
		place.setProvince(json.getString("province"));
		place.setCity(json.getString("city"));
		place.setDistrict(json.getString("area"));
		Location location = new Location();
		location.setLatitude(loc.getString("lat"));
		location.setLongitude(loc.getString("lng"));
		place.setLocation(location);
		return place;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return "Places{name=" + name + ", address=" + address + ", province=" + province
				+ ", city=" + city + ", district=" + district + ", street=" + street
				+ ", detailAddress=" + detailAddress + ", location=" + location + "}";
	}

	/**
	 * Coordinates as the API gives them, kept as text.
	 */
	public static class Location implements Serializable {

		private static final long serialVersionUID = 1L;

		private String latitude;
		private String longitude;

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		@Override
		public String toString() {
			return latitude + "," + longitude;
		}
	}
}
