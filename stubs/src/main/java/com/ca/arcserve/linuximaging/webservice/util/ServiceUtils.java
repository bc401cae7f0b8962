/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.util.ServiceUtils. */
package com.ca.arcserve.linuximaging.webservice.util;

import com.ca.arcserve.linuximaging.webservice.data.D2DServer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceUtils {
	public static String dateToString(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	// 1 backup, 3 full, 4 incremental, 5 verify
	public static boolean isBackupJob(int jobType) {
		return jobType == 1 || (jobType >= 3 && jobType <= 5);
	}

	// the native calls of the stand-in are plain Java and need no environment
	public static void setServerEnv(D2DServer server) {
	}
}
