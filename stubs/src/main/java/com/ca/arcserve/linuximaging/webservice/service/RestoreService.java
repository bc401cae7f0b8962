/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.RestoreService: recovery points in a backup destination. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo;
import com.ca.arcserve.linuximaging.webservice.data.RecoveryPoint;
import com.ca.arcserve.linuximaging.webservice.data.RecoveryPointItem;

import java.util.Date;
import java.util.List;

public class RestoreService {
	private static RestoreService instance = new RestoreService();

	public static RestoreService getInstance() {
		return instance;
	}

	public String getNodePath(String node, BackupLocationInfo location) {
		throw new UnsupportedOperationException("RestoreService.getNodePath");
	}

	public List<RecoveryPoint> getRecoveryPointListByDate(BackupLocationInfo location, String machine, Date from, Date to) {
		throw new UnsupportedOperationException("RestoreService.getRecoveryPointListByDate");
	}

	public List<RecoveryPointItem> getDiskInfo(BackupLocationInfo location, String machine, RecoveryPoint recoveryPoint) {
		throw new UnsupportedOperationException("RestoreService.getDiskInfo");
	}
}
