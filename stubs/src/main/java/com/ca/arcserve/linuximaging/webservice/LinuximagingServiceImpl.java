/* Stand-in for the backup server: its web service on the JDK HTTP server, working on the stand-in's store. It reaches no machine and runs no real job. */
package com.ca.arcserve.linuximaging.webservice;

import com.ca.arcserve.linuximaging.webservice.DAO.Store;
import com.ca.arcserve.linuximaging.webservice.DAO.TargetMachineDAO;
import com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo;
import com.ca.arcserve.linuximaging.webservice.data.BackupScript;
import com.ca.arcserve.linuximaging.webservice.data.ExportJobResult;
import com.ca.arcserve.linuximaging.webservice.data.JobParameter;
import com.ca.arcserve.linuximaging.webservice.data.JobScript;
import com.ca.arcserve.linuximaging.webservice.data.JobStatus;
import com.ca.arcserve.linuximaging.webservice.data.NodeConnectionInfo;
import com.ca.arcserve.linuximaging.webservice.data.RecoveryPoint;
import com.ca.arcserve.linuximaging.webservice.data.RestoreScript;
import com.ca.arcserve.linuximaging.webservice.data.TargetMachineInfo;
import com.ca.arcserve.linuximaging.webservice.data.backup.BackupTarget;
import com.ca.arcserve.linuximaging.webservice.data.jobhistory.JobFilter;
import com.ca.arcserve.linuximaging.webservice.data.jobhistory.JobPagingConfig;
import com.ca.arcserve.linuximaging.webservice.data.jobhistory.JobPagingResult;
import com.ca.arcserve.linuximaging.webservice.data.log.LogFilter;
import com.ca.arcserve.linuximaging.webservice.data.log.LogPagingConfig;
import com.ca.arcserve.linuximaging.webservice.data.log.LogPagingResult;
import com.ca.arcserve.linuximaging.webservice.data.restore.RestoreConfiguration;
import com.ca.arcserve.linuximaging.webservice.data.restore.RestoreTarget;
import com.ca.arcserve.linuximaging.webservice.jni.NativeFacadeImpl;
import com.ca.arcserve.linuximaging.webservice.jni.WSJNI;
import com.ca.arcserve.linuximaging.webservice.service.ServiceException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

@WebService(endpointInterface = "com.ca.arcserve.linuximaging.webservice.ILinuximagingService", serviceName = "LinuximagingService")
public class LinuximagingServiceImpl implements ILinuximagingService {
	// publishes the service at http://localhost:<port, default 8014>/WebServiceImpl/services/LinuximagingService
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8014;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		Endpoint.create(new LinuximagingServiceImpl()).publish(server.createContext("/WebServiceImpl/services/LinuximagingService"));
		server.createContext("/WebServiceImpl/VMOperator", exchange -> {
			exchange.sendResponseHeaders(501, -1);
			exchange.close();
		});
		server.start();
		System.out.println("The stand-in backup server listens on port " + port);
	}

	public int addBackupTargetIntoJobScript(List<BackupTarget> targets, JobScript jobScript) {
		throw new UnsupportedOperationException("addBackupTargetIntoJobScript");
	}

	public int addRestoreTargetIntoBMRJob(String jobName, RestoreTarget target, boolean runNow) {
		throw new UnsupportedOperationException("addRestoreTargetIntoBMRJob");
	}

	public int addTargetMachine(TargetMachineInfo node) {
		node.setPassword(encrypt(node.getPassword()));
		return Store.update(data -> {
			if (TargetMachineDAO.find(data.nodes, node.getName()) != null)
				return 1;
			data.nodes.add(node);
			return 0;
		});
	}

	public int cancelJob(String uuid) {
		throw new UnsupportedOperationException("cancelJob");
	}

	public void checkRecoveryPointPasswd(BackupLocationInfo location, String machine, RecoveryPoint recoveryPoint, String sessionPath) {
		throw new UnsupportedOperationException("checkRecoveryPointPasswd");
	}

	public int deleteJob(String uuid, boolean deleteHistory) {
		throw new UnsupportedOperationException("deleteJob");
	}

	// [0] the deleted nodes, [1] those a job protects, which stay; [2], [3] failures, none here
	public String[] deleteTargetMachineList(List<TargetMachineInfo> nodes, boolean removeDriver, boolean force) {
		return Store.update(data -> {
			List<String> deleted = new ArrayList<String>();
			List<String> protectedNodes = new ArrayList<String>();
			for (TargetMachineInfo node : nodes) {
				TargetMachineInfo stored = TargetMachineDAO.find(data.nodes, node.getName());
				if (stored == null)
					continue;
				if (jobOf(data, stored.getName()) != null) {
					protectedNodes.add(stored.getName());
				} else {
					data.nodes.remove(stored);
					deleted.add(stored.getName());
				}
			}
			return new String[] { join(deleted), join(protectedNodes), null, null };
		});
	}

	public ExportJobResult exportJobs(String[] jobNames, String file) {
		throw new UnsupportedOperationException("exportJobs");
	}

	public JobPagingResult getJobHistoryList(JobPagingConfig config, JobFilter filter) {
		throw new UnsupportedOperationException("getJobHistoryList");
	}

	public List<JobScript> getJobScriptList() {
		throw new UnsupportedOperationException("getJobScriptList");
	}

	public JobStatus[] getJobStatusList() {
		throw new UnsupportedOperationException("getJobStatusList");
	}

	public LogPagingResult getLogList(LogPagingConfig config, LogFilter filter) {
		throw new UnsupportedOperationException("getLogList");
	}

	public List<RecoveryPoint> getRecoveryPointList(BackupLocationInfo location, String machine, Date from, Date to) {
		throw new UnsupportedOperationException("getRecoveryPointList");
	}

	public RestoreConfiguration getRestoreJobScriptByUUID(String uuid) {
		throw new UnsupportedOperationException("getRestoreJobScriptByUUID");
	}

	public TargetMachineInfo getTargetMachineByName(String name) {
		return Store.read(data -> withJob(data, TargetMachineDAO.find(data.nodes, name)));
	}

	public List<TargetMachineInfo> getTargetMachineList() {
		return Store.read(data -> {
			for (TargetMachineInfo node : data.nodes)
				withJob(data, node);
			return data.nodes;
		});
	}

	public ExportJobResult importJobs(String file) {
		throw new UnsupportedOperationException("importJobs");
	}

	// the stand-in can't reach the node: see WSJNI.checkNode
	public NodeConnectionInfo loginNode(String node, String user, String password, boolean force) {
		NodeConnectionInfo info = new NodeConnectionInfo();
		info.setErrCode1(WSJNI.checkNode(node, user, password));
		if (info.getErrCode1() == 0) {
			info.setOsName("Linux");
			info.setNodeUUID(UUID.randomUUID().toString());
		}
		return info;
	}

	public int modifyTargetMachineList(List<TargetMachineInfo> nodes) {
		for (TargetMachineInfo node : nodes)
			node.setPassword(encrypt(node.getPassword()));
		return Store.update(data -> {
			for (TargetMachineInfo node : nodes) {
				TargetMachineInfo stored = TargetMachineDAO.find(data.nodes, node.getName());
				if (stored == null)
					return 1;
				data.nodes.set(data.nodes.indexOf(stored), node);
			}
			return 0;
		});
	}

	public int releaseD2DRegistrationInfo() {
		throw new UnsupportedOperationException("releaseD2DRegistrationInfo");
	}

	public int runJobWithParameter(JobParameter parameter) {
		throw new UnsupportedOperationException("runJobWithParameter");
	}

	public int submitBackupJob(BackupScript backupScript) {
		throw new UnsupportedOperationException("submitBackupJob");
	}

	public int submitRestoreJob(RestoreScript restoreScript) {
		throw new UnsupportedOperationException("submitRestoreJob");
	}

	private static String encrypt(String password) {
		try {
			return new NativeFacadeImpl().encrypt(password);
		} catch (ServiceException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String join(List<String> names) {
		return names.isEmpty() ? null : String.join(",", names);
	}

	// the node with the name of the job whose targets hold it
	private static TargetMachineInfo withJob(Store.Data data, TargetMachineInfo node) {
		if (node != null)
			node.setJobName(jobOf(data, node.getName()));
		return node;
	}

	private static String jobOf(Store.Data data, String node) {
		for (JobScript job : data.jobScripts) {
			if (!(job instanceof BackupScript) || ((BackupScript) job).getSettings() == null)
				continue;
			for (BackupTarget target : ((BackupScript) job).getSettings())
				if (target instanceof TargetMachineInfo && ((TargetMachineInfo) target).getName().equalsIgnoreCase(node))
					return job.getJobName();
		}
		return null;
	}
}
