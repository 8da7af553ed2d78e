/*
 * Serializable carrier record with name, short name and category letter; one constructor leaves
 * all three null, the other sets all three at once.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class Logistics implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String shortName;
	public String categoryLetter;

	public Logistics() {
	}

	public Logistics(String name, String shortName, String categoryLetter) {
		this.name = name;
		this.shortName = shortName;
		this.categoryLetter = categoryLetter;
	}

	@Override
	public String toString() {

		return "Logistics [name=" + name + ", shortName=" + shortName
				+ ", categoryLetter=" + categoryLetter + "]";
	}

}
