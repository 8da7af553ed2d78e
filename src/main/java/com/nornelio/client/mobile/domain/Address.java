/*
 * Serializable holder for one location record: address text, coordinates, push settings, owning
 * business and default flag, kept as public fields with no logic.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class Address implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Address;
	public int LocationID;
	public double Latitude;
	public double Longitude;
	
	public int PushID;
	public int PushRange;
	public String AddTime;
	public int BusinessID;
	public boolean IsDefault;
	public int LocationLevel;
	
	
}
