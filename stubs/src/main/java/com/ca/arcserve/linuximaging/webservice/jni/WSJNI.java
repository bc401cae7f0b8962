/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.jni.WSJNI: native calls, in plain Java. */
package com.ca.arcserve.linuximaging.webservice.jni;

import com.ca.arcserve.linuximaging.webservice.data.JobStatus;

import java.util.List;

public class WSJNI {
	public static String decryptString(String str) {
		throw new UnsupportedOperationException("WSJNI.decryptString");
	}

	public static int getRunningJobStatusList(List<JobStatus> list) {
		throw new UnsupportedOperationException("WSJNI.getRunningJobStatusList");
	}

	public static int removeD2DClientDriver(String node, String user, String password, int option) {
		throw new UnsupportedOperationException("WSJNI.removeD2DClientDriver");
	}
}
