package com.nornelio.client.mobile.net.router;

/**
 * Asks the router whether its WAN link is up: sent as {"cmd":"wan_status"}, answered as
 * {"cmd":"wan_status","wanStatus":"up"|"down"}.
 */
public class WanStatusCommand {

	private String wanStatus;

	public String getCmd() {
		return "wan_status";
	}

	public String getWanStatus() {
		return wanStatus;
	}

	public void setWanStatus(String wanStatus) {
		this.wanStatus = wanStatus;
	}
}
