/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.restore.RestoreTarget: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.restore;

public class RestoreTarget {
	private String address;
	private boolean useMac;
	private String userName;
	private String password;
	private String destination;
	private boolean restoreToOriginal;
	private boolean createRootDir;
	private int fileOption;
	private String network_hostName;
	private boolean network_isDHCP;
	private String network_ipAddress;
	private String network_subnetMask;
	private String network_gateway;
	private String network_dns;
	private boolean reboot;
	private boolean enableInstanceBMR;
	private boolean autoRestoreData;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isUseMac() {
		return useMac;
	}

	public void setUseMac(boolean useMac) {
		this.useMac = useMac;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public boolean isRestoreToOriginal() {
		return restoreToOriginal;
	}

	public void setRestoreToOriginal(boolean restoreToOriginal) {
		this.restoreToOriginal = restoreToOriginal;
	}

	public boolean isCreateRootDir() {
		return createRootDir;
	}

	public void setCreateRootDir(boolean createRootDir) {
		this.createRootDir = createRootDir;
	}

	public int getFileOption() {
		return fileOption;
	}

	public void setFileOption(int fileOption) {
		this.fileOption = fileOption;
	}

	public String getNetwork_hostName() {
		return network_hostName;
	}

	public void setNetwork_hostName(String network_hostName) {
		this.network_hostName = network_hostName;
	}

	public boolean isNetwork_isDHCP() {
		return network_isDHCP;
	}

	public void setNetwork_isDHCP(boolean network_isDHCP) {
		this.network_isDHCP = network_isDHCP;
	}

	public String getNetwork_ipAddress() {
		return network_ipAddress;
	}

	public void setNetwork_ipAddress(String network_ipAddress) {
		this.network_ipAddress = network_ipAddress;
	}

	public String getNetwork_subnetMask() {
		return network_subnetMask;
	}

	public void setNetwork_subnetMask(String network_subnetMask) {
		this.network_subnetMask = network_subnetMask;
	}

	public String getNetwork_gateway() {
		return network_gateway;
	}

	public void setNetwork_gateway(String network_gateway) {
		this.network_gateway = network_gateway;
	}

	public String getNetwork_dns() {
		return network_dns;
	}

	public void setNetwork_dns(String network_dns) {
		this.network_dns = network_dns;
	}

	public boolean isReboot() {
		return reboot;
	}

	public void setReboot(boolean reboot) {
		this.reboot = reboot;
	}

	public boolean isEnableInstanceBMR() {
		return enableInstanceBMR;
	}

	public void setEnableInstanceBMR(boolean enableInstanceBMR) {
		this.enableInstanceBMR = enableInstanceBMR;
	}

	public boolean isAutoRestoreData() {
		return autoRestoreData;
	}

	public void setAutoRestoreData(boolean autoRestoreData) {
		this.autoRestoreData = autoRestoreData;
	}
}
