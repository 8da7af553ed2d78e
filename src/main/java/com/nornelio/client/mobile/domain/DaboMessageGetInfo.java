/*
 * Serializable record of one message as fetched, with location, timing, send counts and a nested
 * DaboMessageInfoDetail; it carries only data.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class DaboMessageGetInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public Boolean truncated;
	public String status;
	public double loc_latitude;
	public String source;
	public int mid;
	public double loc_longitude;
	public String create;
	public int editable;
	public String updated;
	public String create_at;
	public String cover;
	public String midstr;
	public int msgtype;
	public int count_send;
	public String time_begin;
	public String time_end;
	public String title;
	public String subtitle;
	public int rank;
	public String pics;
	public int count_total;
	public int count_remain;
	/**
	 * Unlike in DaboMessageInfo, this field starts null, so readers must check it before use.
	 */
	public DaboMessageInfoDetail detail;

}
