/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.RestoreScript: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

import com.ca.arcserve.linuximaging.webservice.data.restore.RestoreTarget;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualMachineRestoreTarget;

import java.util.ArrayList;
import java.util.List;

public class RestoreScript extends JobScript {
	private int restoreType;
	private String machine;
	private BackupLocationInfo backupLocationInfo;
	private RecoveryPoint recoveryPoint;
	private List<RestoreTarget> restoreTargetList = new ArrayList<RestoreTarget>();
	private List<VirtualMachineRestoreTarget> vmRestoreTargetList = new ArrayList<VirtualMachineRestoreTarget>();
	private String targetScriptReadyForUseJob;
	private String preJobServerScript;
	private String postJobServerScript;
	private String preJobClientScript;
	private String postJobClientScript;
	private D2DTime startTime;
	private boolean enableWakeOnLan;
	private boolean estimateFileSize;
	private String excludeTargetDisks;
	private String localDevice;
	private String localPath;
	private String newUsername;
	private String newPassword;

	public int getRestoreType() {
		return restoreType;
	}

	public void setRestoreType(int restoreType) {
		this.restoreType = restoreType;
	}

	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	public BackupLocationInfo getBackupLocationInfo() {
		return backupLocationInfo;
	}

	public void setBackupLocationInfo(BackupLocationInfo backupLocationInfo) {
		this.backupLocationInfo = backupLocationInfo;
	}

	public RecoveryPoint getRecoveryPoint() {
		return recoveryPoint;
	}

	public void setRecoveryPoint(RecoveryPoint recoveryPoint) {
		this.recoveryPoint = recoveryPoint;
	}

	public List<RestoreTarget> getRestoreTargetList() {
		return restoreTargetList;
	}

	public void setRestoreTargetList(List<RestoreTarget> restoreTargetList) {
		this.restoreTargetList = restoreTargetList;
	}

	public List<VirtualMachineRestoreTarget> getVmRestoreTargetList() {
		return vmRestoreTargetList;
	}

	public void setVmRestoreTargetList(List<VirtualMachineRestoreTarget> vmRestoreTargetList) {
		this.vmRestoreTargetList = vmRestoreTargetList;
	}

	public String getTargetScriptReadyForUseJob() {
		return targetScriptReadyForUseJob;
	}

	public void setTargetScriptReadyForUseJob(String targetScriptReadyForUseJob) {
		this.targetScriptReadyForUseJob = targetScriptReadyForUseJob;
	}

	public String getPreJobServerScript() {
		return preJobServerScript;
	}

	public void setPreJobServerScript(String preJobServerScript) {
		this.preJobServerScript = preJobServerScript;
	}

	public String getPostJobServerScript() {
		return postJobServerScript;
	}

	public void setPostJobServerScript(String postJobServerScript) {
		this.postJobServerScript = postJobServerScript;
	}

	public String getPreJobClientScript() {
		return preJobClientScript;
	}

	public void setPreJobClientScript(String preJobClientScript) {
		this.preJobClientScript = preJobClientScript;
	}

	public String getPostJobClientScript() {
		return postJobClientScript;
	}

	public void setPostJobClientScript(String postJobClientScript) {
		this.postJobClientScript = postJobClientScript;
	}

	public D2DTime getStartTime() {
		return startTime;
	}

	public void setStartTime(D2DTime startTime) {
		this.startTime = startTime;
	}

	public boolean isEnableWakeOnLan() {
		return enableWakeOnLan;
	}

	public void setEnableWakeOnLan(boolean enableWakeOnLan) {
		this.enableWakeOnLan = enableWakeOnLan;
	}

	public boolean isEstimateFileSize() {
		return estimateFileSize;
	}

	public void setEstimateFileSize(boolean estimateFileSize) {
		this.estimateFileSize = estimateFileSize;
	}

	public String getExcludeTargetDisks() {
		return excludeTargetDisks;
	}

	public void setExcludeTargetDisks(String excludeTargetDisks) {
		this.excludeTargetDisks = excludeTargetDisks;
	}

	public String getLocalDevice() {
		return localDevice;
	}

	public void setLocalDevice(String localDevice) {
		this.localDevice = localDevice;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getNewUsername() {
		return newUsername;
	}

	public void setNewUsername(String newUsername) {
		this.newUsername = newUsername;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
