package com.nornelio.client.mobile.net.router;

/**
 * Makes the router take its WAN address by DHCP: {"cmd":"dhcp"}.
 */
public class DHCPCommand {

	public String getCmd() {
		return "dhcp";
	}
}
