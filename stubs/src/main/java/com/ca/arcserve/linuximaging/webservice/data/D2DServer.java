/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.D2DServer: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

public class D2DServer {
	// who manages this server; no record means nobody
	public static final int MANAGED_BY_NOBODY = 0;
	public static final int MANAGED_BY_D2D_SERVER = 1;
	public static final int MANAGED_BY_UDP = 2;

	private int managedType;
	private String managedServerName;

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
}
