/*
 * Serializable message entry with id, name, creation time and a detail URL string.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class Information implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int MessageID;
	public String MessageName;
	public String CreateTime;
	public String MessageDetailUrl;
	
}
