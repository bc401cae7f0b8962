/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.restore.VirtualizationServer: the hypervisor or cloud of a VM restore, as d2drestorevm's template gives it. */
package com.ca.arcserve.linuximaging.webservice.data.restore;

public class VirtualizationServer {
	private String type;
	private String serverName;
	private String username;
	private String password;
	private String protocol;
	private int port;
	private String subServer;
	private String region;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getSubServer() {
		return subServer;
	}

	public void setSubServer(String subServer) {
		this.subServer = subServer;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
