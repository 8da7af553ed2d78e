package com.nornelio.client.mobile.net.router;

/**
 * Renames the router's Wi-Fi: {"cmd":"rename_ssid","ssid":"Daboo大博..."}.
 */
public class RenameSSIDCommand {

	private String ssid;

	public String getCmd() {
		return "rename_ssid";
	}

	/**
	 * Sets the full new name, which callers build as the fixed prefix plus the user's part.
	 */
	public RenameSSIDCommand appendRenameSSID(String ssid) {
		this.ssid = ssid;
		return this;
	}

	public String getSsid() {
		return ssid;
	}
}
