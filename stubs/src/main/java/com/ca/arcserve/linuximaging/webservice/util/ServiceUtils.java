/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.util.ServiceUtils. */
package com.ca.arcserve.linuximaging.webservice.util;

import com.ca.arcserve.linuximaging.webservice.data.D2DServer;

import java.util.Date;

public class ServiceUtils {
	public static String dateToString(Date date, String format) {
		throw new UnsupportedOperationException("ServiceUtils.dateToString");
	}

	public static boolean isBackupJob(int jobType) {
		throw new UnsupportedOperationException("ServiceUtils.isBackupJob");
	}

	// the native calls of the stand-in are plain Java and need no environment
	public static void setServerEnv(D2DServer server) {
	}
}
