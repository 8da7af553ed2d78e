/*
 * Serializable detail section of a message: shopping dates and rules, location fields, and three
 * lists of image and text entries.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DaboMessageInfoDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ShoppingDateBegin;
	public String ShoppingDateEnd;
	public String ShoppingRules;
	public String template;
	/**
	 * All three lists start empty, so entries can be added at once without a null check.
	 */
	public List<ImageWithText> ShoppingInfo = new ArrayList<ImageWithText>();
	public List<ImageWithText> StoreInfo = new ArrayList<ImageWithText>();;
	public List<ImageWithText> ProductInfo = new ArrayList<ImageWithText>();;
	public String LocationID;
	public String LocationName;
	public String LocationType;
}
