/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.restore.VirtualMachineSetting: the VM that a VM restore creates, as d2drestorevm's template gives it. */
package com.ca.arcserve.linuximaging.webservice.data.restore;

public class VirtualMachineSetting {
	private String vmName;
	private String network;
	private String datastore;
	private int memory;
	private int cpuCount;
	private String resourcePool;
	private String uuid;
	private String instanceType;
	private String volumeType;
	private boolean assignPublicIp;
	private String securityGroups;

	public String getVmName() {
		return vmName;
	}

	public void setVmName(String vmName) {
		this.vmName = vmName;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getDatastore() {
		return datastore;
	}

	public void setDatastore(String datastore) {
		this.datastore = datastore;
	}

	public int getMemory() {
		return memory;
	}

	public void setMemory(int memory) {
		this.memory = memory;
	}

	public int getCpuCount() {
		return cpuCount;
	}

	public void setCpuCount(int cpuCount) {
		this.cpuCount = cpuCount;
	}

	public String getResourcePool() {
		return resourcePool;
	}

	public void setResourcePool(String resourcePool) {
		this.resourcePool = resourcePool;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}

	public String getVolumeType() {
		return volumeType;
	}

	public void setVolumeType(String volumeType) {
		this.volumeType = volumeType;
	}

	public boolean isAssignPublicIp() {
		return assignPublicIp;
	}

	public void setAssignPublicIp(boolean assignPublicIp) {
		this.assignPublicIp = assignPublicIp;
	}

	public String getSecurityGroups() {
		return securityGroups;
	}

	public void setSecurityGroups(String securityGroups) {
		this.securityGroups = securityGroups;
	}
}
