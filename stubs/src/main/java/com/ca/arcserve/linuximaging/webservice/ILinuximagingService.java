/* Stand-in for the backup server's web service interface com.ca.arcserve.linuximaging.webservice.ILinuximagingService: the operations the tools call. */
package com.ca.arcserve.linuximaging.webservice;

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
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualMachineSetting;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualizationServer;

import java.util.Date;
import java.util.List;

import javax.jws.WebService;

@WebService
public interface ILinuximagingService {
	int addBackupTargetIntoJobScript(List<BackupTarget> targets, JobScript jobScript);

	int addRestoreTargetIntoBMRJob(String jobName, RestoreTarget target, boolean runNow);

	int addTargetMachine(TargetMachineInfo node);

	int cancelJob(String uuid);

	void checkRecoveryPointPasswd(BackupLocationInfo location, String machine, RecoveryPoint recoveryPoint, String sessionPath);

	int deleteJob(String uuid, boolean deleteHistory);

	String[] deleteTargetMachineList(List<TargetMachineInfo> nodes, boolean removeDriver, boolean force);

	ExportJobResult exportJobs(String[] jobNames, String file);

	JobPagingResult getJobHistoryList(JobPagingConfig config, JobFilter filter);

	List<JobScript> getJobScriptList();

	JobStatus[] getJobStatusList();

	LogPagingResult getLogList(LogPagingConfig config, LogFilter filter);

	List<RecoveryPoint> getRecoveryPointList(BackupLocationInfo location, String machine, Date from, Date to);

	RestoreConfiguration getRestoreJobScriptByUUID(String uuid);

	TargetMachineInfo getTargetMachineByName(String name);

	List<TargetMachineInfo> getTargetMachineList();

	ExportJobResult importJobs(String file);

	NodeConnectionInfo loginNode(String node, String user, String password, boolean force);

	int modifyTargetMachineList(List<TargetMachineInfo> nodes);

	int releaseD2DRegistrationInfo();

	int runJobWithParameter(JobParameter parameter);

	int submitBackupJob(BackupScript backupScript);

	int submitRestoreJob(RestoreScript restoreScript);

	// 0 when the hypervisor can take the VM; 1 when a VM of that name is there
	int verifyVMSetting(VirtualizationServer server, VirtualMachineSetting setting);
}
