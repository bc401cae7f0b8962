/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.BackupLocationManageService: checks backup destinations. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo;

import java.io.File;

public class BackupLocationManageService {
	private static BackupLocationManageService instance = new BackupLocationManageService();

	public static BackupLocationManageService getInstance() {
		return instance;
	}

	// the stand-in mounts nothing: a destination is valid when it is a folder here
	public boolean validateBackupLocationInfo(BackupLocationInfo location) throws ServiceException {
		return new File(location.getBackupDestLocation()).isDirectory();
	}
}
