/*
 * Serializable router entry with rmac, online device count, remark and status text.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class Route implements Serializable {
	private static final long serialVersionUID = 1L;

	public String rmac;
	public int onlineDevice;
	public String remark;
	public String status;
}
