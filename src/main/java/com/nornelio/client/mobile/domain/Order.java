/*
 * Serializable order summary: a numeric OrderID plus order number, status, two creation time
 * strings, contact details and amount as text.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class Order implements  Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public  long OrderID;
	public  String OrderNo;
	public  String Status;
	public  String CreateTime;
	public  String CreateTime2;
	public  String Name;
	public  String Mobile;
	public  String Address;
	public  String RealityAmount;

}
