/*
 * Serializable card binding details; every field starts as an empty string rather than null.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class BindCardInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String cardNo = "";
	public String cardBank = "";
	public String cardNumberHolder = "";
	public String city = "";
}
