package com.nornelio.client.mobile.net.router;

import com.alibaba.fastjson.JSON;

/**
 * One message of the shop router's socket protocol, sent and answered as JSON:
 * {"mac":"<sender's Wi-Fi MAC>","command":{"cmd":"<name>",...},"status":"ok"}.
 * The phone leaves status out; the router sets it to "ok" when the command was carried out, or
 * to an error text.
 */
public class BasicRouterJson<T> {

	/** Status of a reply whose command the router carried out. */
	public static final String STATUS_OK = "ok";

	private String mac;
	private T command;
	private String status;

	public String getMac() {
		return mac;
	}

	public BasicRouterJson<T> setMac(String mac) {
		this.mac = mac;
		return this;
	}

	public T getCommand() {
		return command;
	}

	public BasicRouterJson<T> setCommand(T command) {
		this.command = command;
		return this;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String toJsonString() {
		return JSON.toJSONString(this);
	}
}
