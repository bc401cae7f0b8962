/* Stand-in for the backup server: its web service on the JDK HTTP server, working on the stand-in's store. It reaches no machine and runs no real job. */
package com.ca.arcserve.linuximaging.webservice;

import com.ca.arcserve.linuximaging.webservice.DAO.Store;
import com.ca.arcserve.linuximaging.webservice.DAO.TargetMachineDAO;
import com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo;
import com.ca.arcserve.linuximaging.webservice.data.BackupScript;
import com.ca.arcserve.linuximaging.webservice.data.D2DServer;
import com.ca.arcserve.linuximaging.webservice.data.D2DTime;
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
import com.ca.arcserve.linuximaging.webservice.data.log.ActivityLog;
import com.ca.arcserve.linuximaging.webservice.data.log.LogFilter;
import com.ca.arcserve.linuximaging.webservice.data.log.LogPagingConfig;
import com.ca.arcserve.linuximaging.webservice.data.log.LogPagingResult;
import com.ca.arcserve.linuximaging.webservice.data.restore.RestoreConfiguration;
import com.ca.arcserve.linuximaging.webservice.data.restore.RestoreTarget;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualMachineRestoreTarget;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualMachineSetting;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualizationServer;
import com.ca.arcserve.linuximaging.webservice.jni.NativeFacadeImpl;
import com.ca.arcserve.linuximaging.webservice.jni.WSJNI;
import com.ca.arcserve.linuximaging.webservice.service.RestoreService;
import com.ca.arcserve.linuximaging.webservice.service.ServiceException;
import com.ca.arcserve.linuximaging.webservice.util.ServiceUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

@WebService(endpointInterface = "com.ca.arcserve.linuximaging.webservice.ILinuximagingService", serviceName = "LinuximagingService")
public class LinuximagingServiceImpl implements ILinuximagingService {
	// job status codes; a job that has not run yet has 0
	private static final int FINISHED = 1, CANCELED = 2, FAILED = 3, RUNNING = 5, WAITING = 6;
	// how long a run takes: the tools' JobMonitor first looks after 3 seconds
	private static final long RUN_TIME = 6000;
	private static final ScheduledExecutorService JOBS = Executors.newSingleThreadScheduledExecutor();

	// publishes the service at http://localhost:<port, default 8014>/WebServiceImpl/services/LinuximagingService
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8014;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		Endpoint.create(new LinuximagingServiceImpl()).publish(server.createContext("/WebServiceImpl/services/LinuximagingService"));
		// ?type=restore&op=removeds&jobuuid=..&dsuuid=..: answers one line
		server.createContext("/WebServiceImpl/VMOperator", exchange -> {
			Map<String, String> query = Arrays.stream(exchange.getRequestURI().getQuery().split("&"))
					.map(parameter -> parameter.split("=", 2)).collect(Collectors.toMap(pair -> pair[0], pair -> pair.length > 1 ? pair[1] : ""));
			if (!"removeds".equals(query.get("op"))) {
				exchange.sendResponseHeaders(501, -1);
			} else {
				byte[] answer = (removeDataStore(query.get("jobuuid"), query.get("dsuuid")) + "\n").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
			}
			exchange.close();
		});
		server.start();
		// the runs that the store holds unfinished go on: a waiting one starts at its start time, a running one ends
		Store.read(data -> {
			for (JobStatus job : data.jobStatuses) {
				JobScript script = scriptOf(data, job.getTemplateID());
				if (data.canceledRuns.contains(job.getJobID()))
					cancelLater(job);
				else if (job.getStatus() == WAITING)
					schedule(job, delay(script instanceof BackupScript ? ((BackupScript) script).getStartTime() : ((RestoreScript) script).getStartTime()), false);
				else if (job.getStatus() == RUNNING && !JobStatus.isReadyToUse(job.getJobPhase()))
					schedule(job, 0, false);
			}
			return null;
		});
		System.out.println("The stand-in backup server listens on port " + port);
	}

	// the new targets join the job; they run with its next run
	public int addBackupTargetIntoJobScript(List<BackupTarget> targets, JobScript jobScript) {
		return Store.update(data -> {
			JobScript job = scriptOf(data, jobScript.getTemplateID());
			if (!(job instanceof BackupScript))
				return 1;
			for (BackupTarget target : targets) {
				String node = ((TargetMachineInfo) target).getName();
				if (!targetsOf(job).contains(node)) {
					((BackupScript) job).getSettings().add(target);
					addStatus(data, job, node);
				}
			}
			return 0;
		});
	}

	// a copy of the BMR job for the new target, named "BMR - <host name>"; it runs now when asked, else with its next run
	public int addRestoreTargetIntoBMRJob(String jobName, RestoreTarget target, boolean runNow) {
		JobScript copy = Store.read(data -> scriptNamed(data, jobName));
		if (!(copy instanceof RestoreScript) || copy.getJobType() != 21)
			return 1;
		RestoreScript job = (RestoreScript) copy;
		job.setJobName("BMR - " + target.getNetwork_hostName());
		job.setTemplateID(UUID.randomUUID().toString());
		job.setRestoreTargetList(new ArrayList<RestoreTarget>(Arrays.asList(target)));
		return Store.update(data -> {
			data.jobScripts.add(job);
			JobStatus status = addStatus(data, job, target.getAddress());
			if (runNow)
				start(data, status, null, false);
			return 0;
		});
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

	// the run goes on as it is, but does not finish, until it ends canceled a run step later
	public int cancelJob(String uuid) {
		return Store.update(data -> {
			JobStatus job = statusOf(data, uuid);
			if (job == null || job.isJobComplete())
				return 1;
			data.canceledRuns.add(job.getJobID());
			cancelLater(job);
			return 0;
		});
	}

	// a fault when the recovery point does not exist or the password does not open it
	public void checkRecoveryPointPasswd(BackupLocationInfo location, String machine, RecoveryPoint recoveryPoint, String sessionPath) {
		String password = recoveryPoint(location, machine, recoveryPoint.getName()).getEncryptionPassword();
		String given = recoveryPoint.getEncryptionPassword();
		if (!password.isEmpty() && (given == null || !password.equals(encrypt(given))))
			throw new IllegalArgumentException("The session password of " + recoveryPoint.getName() + " is wrong.");
	}

	// the job on one node; the job goes with its last node
	public int deleteJob(String uuid, boolean deleteHistory) {
		return Store.update(data -> {
			JobStatus job = statusOf(data, uuid);
			if (job == null)
				return 1;
			data.jobStatuses.remove(job);
			if (data.jobStatuses.stream().noneMatch(other -> other.getTemplateID().equals(job.getTemplateID())))
				data.jobScripts.remove(scriptOf(data, job.getTemplateID()));
			return 0;
		});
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

	// the named jobs' scripts in a file of the store's form; -3 when none was found
	public ExportJobResult exportJobs(String[] jobNames, String file) {
		return Store.read(data -> {
			Store.Data export = new Store.Data();
			Map<String, String> errors = new HashMap<String, String>();
			for (String name : jobNames) {
				JobScript job = scriptNamed(data, name);
				if (job == null)
					errors.put(name, FlashServiceErrorCode.Common_ErrorOccursInService);
				else
					export.jobScripts.add(job);
			}
			if (!export.jobScripts.isEmpty())
				Store.save(export, new File(file));
			return result(export.jobScripts.isEmpty() ? -3 : 0, jobNames.length, errors);
		});
	}

	// newest first; a job id of 0 takes every job
	public JobPagingResult getJobHistoryList(JobPagingConfig config, JobFilter filter) {
		return Store.read(data -> {
			JobPagingResult result = new JobPagingResult();
			result.setData(page(data.jobHistory.stream().filter(job -> filter.getJobId() == 0 || job.getJobID() == filter.getJobId()),
					config.getStartIndex(), config.getCount()));
			return result;
		});
	}

	public List<JobScript> getJobScriptList() {
		return Store.read(data -> data.jobScripts);
	}

	public JobStatus[] getJobStatusList() {
		return Store.read(data -> data.jobStatuses.toArray(new JobStatus[0]));
	}

	// null when the job has no log
	public LogPagingResult getLogList(LogPagingConfig config, LogFilter filter) {
		return Store.read(data -> {
			List<ActivityLog> lines = data.activityLog.stream().filter(log -> log.getJobID() == filter.getJobId()).collect(Collectors.toList());
			if (lines.isEmpty())
				return null;
			LogPagingResult result = new LogPagingResult();
			result.setData(page(lines.stream(), config.getStartIndex(), config.getCount()));
			return result;
		});
	}

	// newest first, without their passwords
	public List<RecoveryPoint> getRecoveryPointList(BackupLocationInfo location, String machine, Date from, Date to) {
		List<RecoveryPoint> points = RestoreService.getInstance().getRecoveryPointListByDate(location, machine, from, to);
		points.forEach(point -> point.setEncryptionPassword(null));
		return points;
	}

	// the target of the restore job on that machine; null when there is no such restore job
	public RestoreConfiguration getRestoreJobScriptByUUID(String uuid) {
		return Store.read(data -> {
			JobStatus job = statusOf(data, uuid);
			RestoreScript script = restoreOf(data, job);
			if (script == null)
				return null;
			RestoreConfiguration configuration = new RestoreConfiguration();
			configuration.setRestoreTarget(script.getRestoreTargetList().stream()
					.filter(target -> target.getAddress().equals(job.getTargetServer())).findFirst().orElse(null));
			return configuration;
		});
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

	// the jobs of an exportJobs file, not run yet; -2 when each of them exists
	public ExportJobResult importJobs(String file) {
		Store.Data imported = Store.load(new File(file));
		return Store.update(data -> {
			Map<String, String> errors = new HashMap<String, String>();
			for (JobScript job : imported.jobScripts) {
				if (scriptNamed(data, job.getJobName()) != null) {
					errors.put(job.getJobName(), FlashServiceErrorCode.Common_Error_Job_Exist);
					continue;
				}
				job.setTemplateID(UUID.randomUUID().toString());
				data.jobScripts.add(job);
				for (String node : targetsOf(job))
					addStatus(data, job, node);
			}
			int total = imported.jobScripts.size();
			return result(errors.size() == total ? -2 : 0, total, errors);
		});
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

	// nobody manages the server any more
	public int releaseD2DRegistrationInfo() {
		return Store.update(data -> {
			data.registration = new D2DServer();
			return 0;
		});
	}

	// runs a complete job on its node again, as the job type given
	public int runJobWithParameter(JobParameter parameter) {
		return Store.update(data -> {
			JobStatus job = statusOf(data, parameter.getUuid());
			if (job == null || !job.isJobComplete())
				return 1;
			if (ServiceUtils.isBackupJob(parameter.getJobType()))
				job.setJobType(parameter.getJobType());
			start(data, job, null, parameter.isRecoverySetStart());
			return 0;
		});
	}

	// refused when the job holds a node that the server does not have
	public int submitBackupJob(BackupScript backupScript) {
		backupScript.setJobType(1);
		if (Store.read(data -> backupScript.getSettings().stream().anyMatch(target -> !(target instanceof TargetMachineInfo)
				|| TargetMachineDAO.find(data.nodes, ((TargetMachineInfo) target).getName()) == null)))
			return 1;
		return submit(backupScript, backupScript.getStartTime());
	}

	// a job of the restore type; a VM restore makes its VM on the stand-in hypervisor
	public int submitRestoreJob(RestoreScript restoreScript) {
		restoreScript.setJobType(restoreScript.getRestoreType());
		Store.update(data -> data.virtualMachines.addAll(restoreScript.getVmRestoreTargetList().stream()
				.map(target -> target.getVmSetting().getVmName()).collect(Collectors.toList())));
		return submit(restoreScript, restoreScript.getStartTime());
	}

	public int verifyVMSetting(VirtualizationServer server, VirtualMachineSetting setting) {
		return Store.read(data -> data.virtualMachines.contains(setting.getVmName()) ? 1 : 0);
	}

	// keeps the script in place of the one with its template ID and starts it on each target
	private static int submit(JobScript script, D2DTime startTime) {
		if (script.getTemplateID() == null)
			script.setTemplateID(UUID.randomUUID().toString());
		return Store.update(data -> {
			data.jobScripts.remove(scriptOf(data, script.getTemplateID()));
			data.jobStatuses.removeIf(job -> job.getTemplateID().equals(script.getTemplateID()));
			data.jobScripts.add(script);
			for (String node : targetsOf(script))
				start(data, addStatus(data, script, node), startTime, false);
			return 0;
		});
	}

	private static JobScript scriptOf(Store.Data data, String templateID) {
		return data.jobScripts.stream().filter(job -> job.getTemplateID().equals(templateID)).findFirst().orElse(null);
	}

	private static JobScript scriptNamed(Store.Data data, String name) {
		return data.jobScripts.stream().filter(job -> job.getJobName().equals(name)).findFirst().orElse(null);
	}

	private static JobStatus statusOf(Store.Data data, String uuid) {
		return data.jobStatuses.stream().filter(job -> job.getUuid().equals(uuid)).findFirst().orElse(null);
	}

	// the restore job of a job on one machine; null when there is none
	private static RestoreScript restoreOf(Store.Data data, JobStatus job) {
		JobScript script = job == null ? null : scriptOf(data, job.getTemplateID());
		return script instanceof RestoreScript ? (RestoreScript) script : null;
	}

	// the nodes that a backup job backs up; the machines and VMs that a restore restores to
	public static List<String> targetsOf(JobScript job) {
		List<String> nodes = new ArrayList<String>();
		if (job instanceof BackupScript) {
			for (BackupTarget target : ((BackupScript) job).getSettings())
				if (target instanceof TargetMachineInfo)
					nodes.add(((TargetMachineInfo) target).getName());
		} else if (job instanceof RestoreScript) {
			for (RestoreTarget target : ((RestoreScript) job).getRestoreTargetList())
				nodes.add(target.getAddress());
			for (VirtualMachineRestoreTarget target : ((RestoreScript) job).getVmRestoreTargetList())
				nodes.add(target.getVmSetting().getVmName());
		}
		return nodes;
	}

	// the job on one node, not run yet
	private static JobStatus addStatus(Store.Data data, JobScript script, String node) {
		JobStatus job = new JobStatus();
		job.setJobName(script.getJobName());
		job.setJobType(script.getJobType());
		job.setTemplateID(script.getTemplateID());
		job.setUuid(UUID.randomUUID().toString());
		job.setTargetServer(node);
		data.jobStatuses.add(job);
		return job;
	}

	// a new run: now, or waiting for its start time
	private static void start(Store.Data data, JobStatus job, D2DTime startTime, boolean newRecoverySet) {
		job.setJobID(++data.lastJobID);
		job.setJobPhase(0);
		long delay = delay(startTime);
		job.setStatus(delay > 0 ? WAITING : RUNNING);
		log(data, job, delay > 0 ? "The job waits for its start time." : "The job started.");
		schedule(job, delay, newRecoverySet);
	}

	// milliseconds until the start time; none when the job runs now
	private static long delay(D2DTime startTime) {
		return startTime == null || startTime.isRunNow() ? 0 : Duration.between(LocalDateTime.now(), LocalDateTime.of(startTime.getYear(),
				startTime.getMonth(), startTime.getDay(), startTime.getHour(), startTime.getMinute())).toMillis();
	}

	// the run's next step: at its start time when it waits for one, else a run step later
	private static void schedule(JobStatus job, long delay, boolean newRecoverySet) {
		JOBS.schedule(() -> advance(job.getUuid(), job.getJobID(), newRecoverySet), delay > 0 ? delay : RUN_TIME, TimeUnit.MILLISECONDS);
	}

	// a run being canceled ends canceled a run step later, unless it ended or was deleted meanwhile
	private static void cancelLater(JobStatus job) {
		JOBS.schedule(() -> Store.update(data -> {
			JobStatus run = statusOf(data, job.getUuid());
			data.canceledRuns.remove(job.getJobID());
			if (run != null && run.getJobID() == job.getJobID() && !run.isJobComplete())
				end(data, run, CANCELED, "The job was canceled.");
			return null;
		}), RUN_TIME, TimeUnit.MILLISECONDS);
	}

	// a waiting run starts, a running one finishes; a run being canceled, or a deleted one, is left
	private static void advance(String uuid, long jobID, boolean newRecoverySet) {
		Store.update(data -> {
			JobStatus job = statusOf(data, uuid);
			if (job == null || job.getJobID() != jobID || data.canceledRuns.contains(jobID)) {
				return null;
			} else if (job.getStatus() == WAITING) {
				job.setStatus(RUNNING);
				log(data, job, "The job started.");
				schedule(job, 0, newRecoverySet);
			} else if (job.getStatus() == RUNNING) {
				try {
					if (ServiceUtils.isBackupJob(job.getJobType()))
						writeRecoveryPoint((BackupScript) scriptOf(data, job.getTemplateID()), job.getTargetServer(), newRecoverySet);
					else if (readyToUse((RestoreScript) scriptOf(data, job.getTemplateID()), job)) {
						log(data, job, "The job is ready to use.");
						return null;
					}
					end(data, job, FINISHED, "The job finished.");
				} catch (IOException | IllegalArgumentException e) {
					end(data, job, FAILED, "The job failed: " + e.getMessage());
				}
			}
			return null;
		});
	}

	private static void end(Store.Data data, JobStatus job, int status, String message) {
		job.setStatus(status);
		data.jobHistory.add(0, job);
		log(data, job, message);
	}

	private static void log(Store.Data data, JobStatus job, String message) {
		log(data, job.getJobID(), job.getJobName(), job.getTargetServer(), message);
	}

	// a line of the activity log
	public static void log(Store.Data data, long jobID, String jobName, String target, String message) {
		ActivityLog log = new ActivityLog();
		log.setJobID(jobID);
		log.setJobName(jobName);
		log.setTargetName(target);
		log.setTime(System.currentTimeMillis() / 1000);
		log.setMessage(message);
		data.activityLog.add(log);
	}

	// <destination>/<node>/S<10 digits>/RecoveryInfo, describing this machine, where the stand-in's nodes are;
	// RecoverySetStart marks the first session of a recovery set
	@SuppressWarnings("unchecked")
	private static void writeRecoveryPoint(BackupScript job, String node, boolean newRecoverySet) throws IOException {
		File nodeFolder = new File(job.getBackupLocationInfo().getBackupDestLocation(), node);
		String[] sessions = nodeFolder.list((folder, name) -> name.matches("S\\d{10}"));
		int last = sessions == null ? 0 : Arrays.stream(sessions).mapToInt(name -> Integer.parseInt(name.substring(1))).max().orElse(0);
		File session = new File(nodeFolder, String.format("S%010d", last + 1));
		if (!session.mkdirs())
			throw new IOException("Cannot create " + session);
		List<String> excluded = Arrays.asList(String.valueOf(job.getExcludeVolumes()).split("[,;: ]"));
		FileStore root = Files.getFileStore(Paths.get("/"));
		JSONObject disk = new JSONObject();
		disk.put("Name", root.name());
		disk.put("Size", root.getTotalSpace());
		JSONArray disks = new JSONArray();
		disks.add(disk);
		JSONObject info = new JSONObject();
		info.put("BackupTime", System.currentTimeMillis() / 1000);
		info.put("OSType", System.getProperty("os.name"));
		info.put("Arch", System.getProperty("os.arch"));
		info.put("IsSrcPVM", new File("/proc/xen").isDirectory()); // a Xen guest
		info.put("Disks", disks);
		info.put("RootVolumeBackupFlag", excluded.contains("/") ? 0 : 1);
		boolean boot = new File("/boot").isDirectory();
		info.put("BootVolumeExistFlag", boot ? 1 : 0);
		info.put("BootVolumeBackupFlag", boot && !excluded.contains("/boot") ? 1 : 0);
		info.put("EncryptAlgoName", job.getEncryptAlgoName());
		info.put("EncryptionPassword", job.getEncryptPasswd() == null ? "" : encrypt(job.getEncryptPasswd()));
		Files.write(new File(session, "RecoveryInfo").toPath(), info.toJSONString().getBytes(StandardCharsets.UTF_8));
		if (last == 0 || newRecoverySet)
			new File(session, "RecoverySetStart").createNewFile();
	}

	// a restore reads its recovery point; an instant BMR or VM restore that does not restore the data stays running,
	// ready to use (phase 84, or 86 when its ready-to-use script has run), until it is canceled
	private static boolean readyToUse(RestoreScript job, JobStatus status) {
		recoveryPoint(job.getBackupLocationInfo(), job.getMachine(), job.getRecoveryPoint().getName());
		if (job.getRestoreTargetList().stream().noneMatch(target -> target.isEnableInstanceBMR() && !target.isAutoRestoreData())
				&& job.getVmRestoreTargetList().stream().noneMatch(target -> target.isInstant() && !target.isAutoRestoreData()))
			return false;
		status.setJobPhase(job.getTargetScriptReadyForUseJob() == null ? 84 : 86);
		return true;
	}

	// the recovery point of that name, with its password; a fault when the machine has none of that name
	private static RecoveryPoint recoveryPoint(BackupLocationInfo location, String machine, String name) {
		return RestoreService.getInstance().getRecoveryPointListByDate(location, machine, null, null).stream()
				.filter(point -> point.getName().equals(name)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("The recovery point " + name + " of " + machine + " does not exist."));
	}

	// the VMOperator's removeds: the job's VM no longer uses that data store
	private static String removeDataStore(String uuid, String dataStore) {
		return Store.update(data -> {
			RestoreScript job = restoreOf(data, statusOf(data, uuid));
			if (job == null)
				return "There is no restore job " + uuid + ".";
			for (VirtualMachineRestoreTarget target : job.getVmRestoreTargetList()) {
				if (target.getVmSetting().getDatastore() != null && target.getVmSetting().getDatastore().equals(dataStore)) {
					target.getVmSetting().setDatastore(null);
					return "The data store " + dataStore + " was removed from job " + job.getJobName() + ".";
				}
			}
			return "Job " + job.getJobName() + " has no data store " + dataStore + ".";
		});
	}

	private static <T> List<T> page(Stream<T> items, int start, int count) {
		return items.skip(start).limit(count).collect(Collectors.toList());
	}

	private static ExportJobResult result(int code, int total, Map<String, String> errors) {
		ExportJobResult result = new ExportJobResult();
		result.setResult(code);
		result.setTotalCount(total);
		result.setErrorMap(errors);
		return result;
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
