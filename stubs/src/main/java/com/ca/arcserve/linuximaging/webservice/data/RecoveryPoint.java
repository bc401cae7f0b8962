/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.RecoveryPoint: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

import com.ca.arcserve.linuximaging.webservice.data.browse.CatalogItem;

import java.util.List;

public class RecoveryPoint {
	private String name;
	private String osType;
	private String arch;
	private boolean srcPVM;
	private int rootVolumeBackupFlag;
	private int bootVolumeExistFlag;
	private int bootVolumeBackupFlag;
	private String encryptAlgoName;
	private String encryptionPassword;
	private List<RecoveryPointItem> items;
	private List<CatalogItem> fileList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getArch() {
		return arch;
	}

	public void setArch(String arch) {
		this.arch = arch;
	}

	public boolean getIsSrcPVM() {
		return srcPVM;
	}

	public void setIsSrcPVM(boolean srcPVM) {
		this.srcPVM = srcPVM;
	}

	public int getRootVolumeBackupFlag() {
		return rootVolumeBackupFlag;
	}

	public void setRootVolumeBackupFlag(int rootVolumeBackupFlag) {
		this.rootVolumeBackupFlag = rootVolumeBackupFlag;
	}

	public int getBootVolumeExistFlag() {
		return bootVolumeExistFlag;
	}

	public void setBootVolumeExistFlag(int bootVolumeExistFlag) {
		this.bootVolumeExistFlag = bootVolumeExistFlag;
	}

	public int getBootVolumeBackupFlag() {
		return bootVolumeBackupFlag;
	}

	public void setBootVolumeBackupFlag(int bootVolumeBackupFlag) {
		this.bootVolumeBackupFlag = bootVolumeBackupFlag;
	}

	public String getEncryptAlgoName() {
		return encryptAlgoName;
	}

	public void setEncryptAlgoName(String encryptAlgoName) {
		this.encryptAlgoName = encryptAlgoName;
	}

	public String getEncryptionPassword() {
		return encryptionPassword;
	}

	public void setEncryptionPassword(String encryptionPassword) {
		this.encryptionPassword = encryptionPassword;
	}

	public List<RecoveryPointItem> getItems() {
		return items;
	}

	public void setItems(List<RecoveryPointItem> items) {
		this.items = items;
	}

	public List<CatalogItem> getFileList() {
		return fileList;
	}

	public void setFileList(List<CatalogItem> fileList) {
		this.fileList = fileList;
	}
}
