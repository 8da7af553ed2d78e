/*
 * Serializable push price option: an id, a score as text and a numeric amount.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class PushAmount implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int id;
	public String score;
	public double amount;

}
