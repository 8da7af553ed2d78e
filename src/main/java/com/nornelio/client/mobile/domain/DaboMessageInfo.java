/*
 * Serializable message being composed or shown: titles, time window, location, send count and a
 * nested detail object that is always created with the instance.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class DaboMessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String title;
	public String subtitle;
	public String time_begin;
	public String time_end;
	/**
	 * Created together with the instance so callers can fill detail fields without a null check.
	 */
	public DaboMessageInfoDetail detail = new DaboMessageInfoDetail();
	public String cover;
	public int mid;
	public long send_counts;
	public double loc_longitude;
	public double loc_latitude;
	public int rank;
	public String LocationID;
	public String LocationType;
	public String LocationName;
	public String image;
	public String text;
	public String pics;
	public String template;
	public String rmac;
	public boolean resend;
	
	/**
	 * Lists most fields but leaves out rmac and resend; detail is printed through its own
	 * toString, and DaboMessageInfoDetail does not override it, so it shows as the default class
	 * name and hash.
	 */
	@Override
	public String toString() {
		return "DaboMessageInfo [title=" + title + ", subtitle=" + subtitle
				+ ", time_begin=" + time_begin + ", time_end=" + time_end
				+ ", detail=" + detail + ", cover=" + cover + ", mid=" + mid
				+ ", send_counts=" + send_counts + ", loc_longitude="
				+ loc_longitude + ", loc_latitude=" + loc_latitude + ", rank="
				+ rank + ", LocationID=" + LocationID + ", LocationType="
				+ LocationType + ", LocationName=" + LocationName + ", image="
				+ image + ", text=" + text + ", pics=" + pics + ", template="
				+ template + "]";
	}
	
	
	

}
