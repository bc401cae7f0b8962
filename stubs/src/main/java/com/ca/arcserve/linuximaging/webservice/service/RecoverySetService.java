/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.RecoverySetService: sizes of recovery sets. */
package com.ca.arcserve.linuximaging.webservice.service;

import java.io.File;

public class RecoverySetService {
	public static long getDirSize(File dir) {
		throw new UnsupportedOperationException("RecoverySetService.getDirSize");
	}
}
