/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.D2DServer: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

public class D2DServer {
	private String managedServerName;

	public String getManagedServerName() {
		return managedServerName;
	}

	public void setManagedServerName(String managedServerName) {
		this.managedServerName = managedServerName;
	}
}
