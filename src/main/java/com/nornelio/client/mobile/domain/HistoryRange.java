/*
 * Location entry with address, coordinates and rank; unlike most records here, it does not
 * implement Serializable.
 */
package com.nornelio.client.mobile.domain;

public class HistoryRange {

	public int _id;
	public String address;
	public double latitude;
	public double longitude;
	public int rank;

	public HistoryRange() {
	}

	/**
	 * Sets the four given fields and leaves _id at zero.
	 */
	public HistoryRange(String address, double latitude, double longitude,
			int rank) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.rank = rank;
	}

}
