/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

public class BackupLocationInfo {
	private String backupDestLocation;
	private String backupDestPasswd;
	private String backupDestUser;
	private int type;

	public String getBackupDestLocation() {
		return backupDestLocation;
	}

	public void setBackupDestLocation(String backupDestLocation) {
		this.backupDestLocation = backupDestLocation;
	}

	public String getBackupDestPasswd() {
		return backupDestPasswd;
	}

	public void setBackupDestPasswd(String backupDestPasswd) {
		this.backupDestPasswd = backupDestPasswd;
	}

	public String getBackupDestUser() {
		return backupDestUser;
	}

	public void setBackupDestUser(String backupDestUser) {
		this.backupDestUser = backupDestUser;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
