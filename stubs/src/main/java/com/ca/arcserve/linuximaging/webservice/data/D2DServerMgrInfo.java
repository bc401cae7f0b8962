/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.D2DServerMgrInfo: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

public class D2DServerMgrInfo {
	private String serverName;
	private String serverUUID;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerUUID() {
		return serverUUID;
	}

	public void setServerUUID(String serverUUID) {
		this.serverUUID = serverUUID;
	}
}
