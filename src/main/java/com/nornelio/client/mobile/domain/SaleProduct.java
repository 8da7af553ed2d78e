/*
 * Serializable product for sale; Photos has no default and stays null until set, unlike Name and
 * Url.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleProduct implements Serializable{
	private static final long serialVersionUID = 1L;
	public String Name = "";
	public String Url = "";
	public ArrayList<String> Photos;
	public int BusinessID;
	public double Price;
	public int Amount;
	public int ID;
	
}
