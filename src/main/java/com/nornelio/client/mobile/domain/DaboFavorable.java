/*
 * Empty serializable base class, which DaboMessage extends with message fields.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class DaboFavorable  implements Serializable{

	private static final long serialVersionUID = 1L;
}
