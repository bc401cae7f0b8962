/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.jni.WSJNI: native calls, in plain Java. It can't reach a machine: a node is reachable when its name resolves here. */
package com.ca.arcserve.linuximaging.webservice.jni;

import com.ca.arcserve.linuximaging.webservice.DAO.Store;
import com.ca.arcserve.linuximaging.webservice.data.JobStatus;
import com.ca.arcserve.linuximaging.webservice.service.ServiceException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.stream.Collectors;

public class WSJNI {
	// the stand-in's log-in to a node: 0 ok, 1 the name does not resolve, 2 user or password empty
	public static int checkNode(String node, String user, String password) {
		try {
			InetAddress.getByName(node);
		} catch (UnknownHostException e) {
			return 1;
		}
		if (user == null || user.isEmpty() || password == null || password.isEmpty())
			return 2;
		return 0;
	}

	public static String decryptString(String str) throws ServiceException {
		return new NativeFacadeImpl().decrypt(str);
	}

	// the jobs that run or wait for their start time
	public static int getRunningJobStatusList(List<JobStatus> list) {
		list.addAll(Store.read(data -> data.jobStatuses.stream().filter(job -> !job.isJobComplete()).collect(Collectors.toList())));
		return 0;
	}

	public static int removeD2DClientDriver(String node, String user, String password, int option) {
		return checkNode(node, user, password);
	}
}
