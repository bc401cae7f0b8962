/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.EncryptionService: decrypts stored passwords. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo;

public class EncryptionService {
	private static EncryptionService instance = new EncryptionService();

	public static EncryptionService getInstance() {
		return instance;
	}

	public void loadRealPassword(BackupLocationInfo location) throws ServiceException {
		throw new UnsupportedOperationException("EncryptionService.loadRealPassword");
	}
}
