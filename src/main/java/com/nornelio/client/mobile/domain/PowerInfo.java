/*
 * Serializable holder for one power entry: integer ID, name, and creation time as a string.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class PowerInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int PowerID;

	public String PowerName;

	public String CreateTime;
}
