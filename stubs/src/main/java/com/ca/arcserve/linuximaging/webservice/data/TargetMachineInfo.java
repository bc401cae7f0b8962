/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.TargetMachineInfo: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

import com.ca.arcserve.linuximaging.webservice.data.backup.BackupTarget;

public class TargetMachineInfo extends BackupTarget {
	private String name;
	private String user;
	private String password;
	private String description;
	private String jobName;
	private String operatingSystem;
	private boolean isProtected;
	private String uuid;
	// the server that manages the node, as NativeFacade.connectNode wrote it on the node
	private D2DServerMgrInfo serverMgrInfo;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public boolean isProtected() {
		return isProtected;
	}

	public void setProtected(boolean isProtected) {
		this.isProtected = isProtected;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public D2DServerMgrInfo getServerMgrInfo() {
		return serverMgrInfo;
	}

	public void setServerMgrInfo(D2DServerMgrInfo serverMgrInfo) {
		this.serverMgrInfo = serverMgrInfo;
	}
}
