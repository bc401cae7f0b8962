/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.restore.VirtualMachineRestoreTarget: the properties the tools use; the guest settings and auto_restore_data are those of RestoreTarget. */
package com.ca.arcserve.linuximaging.webservice.data.restore;

public class VirtualMachineRestoreTarget extends RestoreTarget {
	private VirtualizationServer serverInfo;
	private VirtualMachineSetting vmSetting;
	private boolean instant;
	private boolean runningInVirtualLab;
	private boolean force;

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

	public boolean isRunningInVirtualLab() {
		return runningInVirtualLab;
	}

	public void setRunningInVirtualLab(boolean runningInVirtualLab) {
		this.runningInVirtualLab = runningInVirtualLab;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}
}
