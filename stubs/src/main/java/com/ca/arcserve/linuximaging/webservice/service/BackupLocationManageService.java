/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.BackupLocationManageService: checks backup destinations. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo;

public class BackupLocationManageService {
	private static BackupLocationManageService instance = new BackupLocationManageService();

	public static BackupLocationManageService getInstance() {
		return instance;
	}

	public boolean validateBackupLocationInfo(BackupLocationInfo location) throws ServiceException {
		throw new UnsupportedOperationException("BackupLocationManageService.validateBackupLocationInfo");
	}
}
