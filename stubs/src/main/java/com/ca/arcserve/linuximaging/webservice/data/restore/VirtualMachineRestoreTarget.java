/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.restore.VirtualMachineRestoreTarget: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.restore;

public class VirtualMachineRestoreTarget {
	private VirtualizationServer serverInfo;
	private VirtualMachineSetting vmSetting;
	private boolean instant;
	private boolean autoRestoreData;
	private boolean runningInVirtualLab;

	public VirtualizationServer getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(VirtualizationServer serverInfo) {
		this.serverInfo = serverInfo;
	}

	public VirtualMachineSetting getVmSetting() {
		return vmSetting;
	}

	public void setVmSetting(VirtualMachineSetting vmSetting) {
		this.vmSetting = vmSetting;
	}

	public boolean isInstant() {
		return instant;
	}

	public void setInstant(boolean instant) {
		this.instant = instant;
	}

	public boolean isAutoRestoreData() {
		return autoRestoreData;
	}

	public void setAutoRestoreData(boolean autoRestoreData) {
		this.autoRestoreData = autoRestoreData;
	}

	public boolean isRunningInVirtualLab() {
		return runningInVirtualLab;
	}

	public void setRunningInVirtualLab(boolean runningInVirtualLab) {
		this.runningInVirtualLab = runningInVirtualLab;
	}
}
