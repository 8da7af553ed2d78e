/*
 * Serializable pair of a business item id and its name.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class Business  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int ItemID;
	public String ItemName;
	
}
