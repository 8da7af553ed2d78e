/*
 * Serializable ledger row; the earning, expense, balance and date values are all kept as strings,
 * not numbers.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class Money implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String sourceType;
	public String Earning;
	public String Expend;
	public String date;
	public String Balance;
	
}
