// Stand-in for the Baidu map SDK: the user's own position shown on the map.
package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MyLocationData, made through its Builder. */
public class MyLocationData {

	final double latitude;

	final double longitude;

	private MyLocationData(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Collects the coordinates, then builds the data. */
	public static class Builder {

		private double latitude;

		private double longitude;

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(latitude, longitude);
		}
	}
}
