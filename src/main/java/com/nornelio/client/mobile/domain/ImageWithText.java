/*
 * Serializable image and text pair; both fields start as empty strings rather than null.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class ImageWithText  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String image = "";
	public String text = "";
}
