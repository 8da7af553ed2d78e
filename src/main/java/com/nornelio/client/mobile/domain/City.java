/*
 * Serializable pair of a location id and its name.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class City implements Serializable {

	private static final long serialVersionUID = 1L;
	public int LocationID;
	public String LocationName;

}
