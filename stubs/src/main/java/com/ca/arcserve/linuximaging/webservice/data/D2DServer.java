/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.D2DServer: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

public class D2DServer {
	// who manages this server; no record means nobody
	public static final int MANAGED_BY_NOBODY = 0;
	public static final int MANAGED_BY_D2D_SERVER = 1;
	public static final int MANAGED_BY_UDP = 2;

	private int managedType;
	private String managedServerName;
	private String managedServerUser;
	private String managedServerProtocol;
	private int managedServerPort;

	public int getManagedType() {
		return managedType;
	}

	public void setManagedType(int managedType) {
		this.managedType = managedType;
	}

	public String getManagedServerName() {
		return managedServerName;
	}

	public void setManagedServerName(String managedServerName) {
		this.managedServerName = managedServerName;
	}

	public String getManagedServerUser() {
		return managedServerUser;
	}

	public void setManagedServerUser(String managedServerUser) {
		this.managedServerUser = managedServerUser;
	}

	public String getManagedServerProtocol() {
		return managedServerProtocol;
	}

	public void setManagedServerProtocol(String managedServerProtocol) {
		this.managedServerProtocol = managedServerProtocol;
	}

	public int getManagedServerPort() {
		return managedServerPort;
	}

	public void setManagedServerPort(int managedServerPort) {
		this.managedServerPort = managedServerPort;
	}
}
