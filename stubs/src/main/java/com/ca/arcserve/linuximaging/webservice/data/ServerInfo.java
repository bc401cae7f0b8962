/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.ServerInfo: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

public class ServerInfo {
	private String name;
	private String user;
	private String password;
	private String protocol;
	private int port;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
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
}
