package com.nornelio.client.mobile.net.router;

/**
 * Makes the router dial up by PPPoE with the given account:
 * {"cmd":"pppoe","account":"...","password":"..."}.
 */
public class PPPoeCommand {

	private String account;
	private String password;

	/** For reading a reply. */
	public PPPoeCommand() {
	}

	public PPPoeCommand(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public String getCmd() {
		return "pppoe";
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}
}
