/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.restore.RestoreConfiguration: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.restore;

public class RestoreConfiguration {
	private RestoreTarget restoreTarget;

	public RestoreTarget getRestoreTarget() {
		return restoreTarget;
	}

	public void setRestoreTarget(RestoreTarget restoreTarget) {
		this.restoreTarget = restoreTarget;
	}
}
