package com.nornelio.client.mobile.net.router;

/**
 * Asks the router how it reaches the internet. Its command is sent as {"cmd":"network_type"} and
 * answered as {"cmd":"network_type","networkType":"pppoe"|"dhcp"}.
 */
public class NetworkTypeCommand extends BasicRouterJson<NetworkTypeCommand.Command> {

	public static class Command {

		private String networkType;

		public String getCmd() {
			return "network_type";
		}

		public String getNetworkType() {
			return networkType;
		}

		public void setNetworkType(String networkType) {
			this.networkType = networkType;
		}
	}
}
