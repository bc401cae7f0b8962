/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.EncryptionService: decrypts stored passwords. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo;
import com.ca.arcserve.linuximaging.webservice.jni.NativeFacadeImpl;

public class EncryptionService {
	private static EncryptionService instance = new EncryptionService();

	public static EncryptionService getInstance() {
		return instance;
	}

	// the location's password decrypted, when it is encrypted
	public void loadRealPassword(BackupLocationInfo location) throws ServiceException {
		try {
			location.setBackupDestPasswd(new NativeFacadeImpl().decrypt(location.getBackupDestPasswd()));
		} catch (ServiceException e) {
			// a plain password stays as it is
		}
	}
}
