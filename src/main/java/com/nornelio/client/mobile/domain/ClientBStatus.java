package com.nornelio.client.mobile.domain;

import java.io.Serializable;

/**
 * 服务器返回状态: code 1 is success, -2 not logged in, -1 a failure on the client side.
 */
public class ClientBStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;

	public String meassage;

	public ClientBStatus() {
	}
}
