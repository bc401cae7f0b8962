/*
 * Command-line front end for a Linux imaging backup server: it parses the arguments, picks one
 * task, calls the server's web service, prints localized messages and ends the process with an
 * exit code. While parsing, main records the task by calling setTaskIndex with a number and keeps
 * the option values in locals. The switch on taskIndex then builds a service client and hands it
 * to a private helper: wait, run, cancel, delete, BMR restore, or the export and import printers.
 * The run, cancel and delete helpers look jobs up by name in getJobStatusList and fold the results
 * into one status, using 100, 101 and 102 as markers for "no match", "wrong running state" and "no
 * match on that node". Exceptions from any branch are turned into messages and exit code 1 by the
 * catch blocks at the end of main.
 */
package com.ca.linux.d2d;

import com.ca.arcflash.common.SecurityUtil;
import com.ca.arcserve.linuximaging.util.StringUtil;
import com.ca.arcserve.linuximaging.webservice.FlashServiceErrorCode;
import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.data.ExportJobResult;
import com.ca.arcserve.linuximaging.webservice.data.JobParameter;
import com.ca.arcserve.linuximaging.webservice.data.JobScript;
import com.ca.arcserve.linuximaging.webservice.data.JobStatus;
import com.ca.arcserve.linuximaging.webservice.data.restore.RestoreConfiguration;
import com.ca.arcserve.linuximaging.webservice.data.restore.RestoreTarget;
import com.ca.arcserve.linuximaging.webservice.edge.IEdgeService4LinuxD2D;
import com.ca.arcserve.linuximaging.webservice.service.ServiceContext;
import com.ca.arcserve.linuximaging.webservice.service.SynchronizeService;
import com.ca.arcserve.linuximaging.webservice.util.ServiceUtils;
import com.ca.linux.d2d.common.AutoException;
import com.ca.linux.d2d.common.AutoExceptionCode;
import com.ca.linux.d2d.common.Client;
import com.ca.linux.d2d.common.CommonOpr;
import com.ca.linux.d2d.common.D2D_Task;
import com.ca.linux.d2d.common.JobMonitor;
import com.sun.xml.ws.fault.ServerSOAPFaultException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

/**
 * Inherits msg, the server connection fields, taskIndex, setTaskIndex and isManagedByOolong from
 * D2D_Task, and passes itself to Client so the client can read those settings.
 */
public class D2D_Job extends D2D_Task {
       static Logger logger = Logger.getLogger(D2D_Job.class);

        /**
         * Job-type codes that are compared with JobStatus.getJobType and sent in JobParameter;
         * runJob counts these three and BACKUP as backup jobs, and picks one of these three as the
         * type of a new backup run.
         */
        public static final int BACKUP_FULL = 3;
        public static final int BACKUP_INCREMENTAL = 4;
        public static final int BACKUP_VERIFY = 5;

	/**
	 * runJob sends RESTORE for any matched job whose type is not one of the four backup codes;
	 * createNewRestoreJob only accepts an existing job whose type equals RESTORE_BMR.
	 */
	public static final int RESTORE = 2;
	public static final int BACKUP = 1;
	public static final int RESTORE_BMR = 21;
        public static final int RESTORE_VOLUME = 22;
        public static final int RESTORE_FILE = 23;
        public static final int RESTORE_VM = 24;
        
	/**
	 * Extra code attached to the AutoException that deleteJob throws when isManagedByOolong
	 * returns true and the requested deletion is refused.
	 */
	public static final int EC_NODE_FUNCTION_DISABLE = 10;

	
	/**
	 * Blocks in JobMonitor until the named jobs finish, prints one result line per job, and
	 * returns 0 when all succeeded, 2 when at least one was canceled and none failed, and 1
	 * otherwise; main uses the value directly as an exit code or compares it with 0 or 2.
	 */
	private int waitJobToFinish(ILinuximagingService client,
			String waitJobNameList, String node) throws InterruptedException {
		JobMonitor jobMonitor = new JobMonitor(client);
		List<String> jobList = new ArrayList<String>();
		// A list such as "daily;weekly" becomes two names, and a single name with no semicolon
		// becomes a one-element list; node is forwarded unchanged, and main passes null except
		// after a run that was given --node.
		for (String job : waitJobNameList.split(";")) {
			jobList.add(job);
		}
		List<JobStatus> jobStatus = jobMonitor.waitSpecifiedJobsFinish(jobList, node);
		
		// Precedence is 1 over 2 over 0: a failure or incomplete result sets 1 and nothing lowers
		// it again. For example, [canceled, success] gives 2, [canceled, failed] gives 1, and
		// [failed, canceled] also gives 1.
		int status = 0;
		for (JobStatus js : jobStatus) {
			if (js.getStatus() == 1) {
				msg.echo(msg.getMesg("JOB_RESULT_SUCESS"), js.getJobName());
			} else if (js.getStatus() == 2) {
				// Only a status that is still 0 becomes 2, so a cancel seen after a failure cannot
				// hide that failure.
				if (status == 0)
					status = 2;
				msg.echo(msg.getMesg("JOB_RESULT_CANCELED"), js.getJobName());
			} else if (js.getStatus() == 4) {
				status = 1;
				msg.echo(msg.getMesg("JOB_RESULT_INCOMPLETED"), js.getJobName());
			} else {
				status = 1;
				msg.echo(msg.getMesg("JOB_RESULT_FAILED"), js.getJobName());
			}
		}
		
		return status;
	}

	/**
	 * Deletes every completed job and reports each job by name. A job that is still running is
	 * left alone and makes the result 1. Throws ERR_NO_JOB when the server returns an empty list.
	 */
	private int deleteAllJobs(ILinuximagingService client)
			throws AutoException {
		JobStatus[] jobStatusList = client.getJobStatusList();
		// 100 means "no job seen yet"; it survives the loop only when the list is empty.
		int status = 100;
		for (JobStatus jobStatus : jobStatusList) {
			if (!jobStatus.isJobComplete()) {
				msg.echo(msg.getMesg("JOB_IS_RUNNING"), jobStatus.getJobName());
				status = 1;

			} else {
				int result = client.deleteJob(jobStatus.getUuid(), true);
				// The first nonzero outcome sticks. For example, results [0, running, fail] give
				// 0, then 1, then still 1, because status is only replaced while it is 100 or 0.
				if (status == 100 || status == 0)
					status = result;

				if (result == 0) {
					msg.echo(msg.getMesg("JOB_DELETE_SUCCESSFUL"), jobStatus.getJobName());
				} else {
					msg.echo(msg.getMesg("JOB_DELETE_FAILED"), jobStatus.getJobName());
				}
			}
		}
		if (status == 100) {
			throw new AutoException("No such job existed.",
					AutoExceptionCode.ERR_NO_JOB);
		}
		return status;
	}

	/**
	 * Deletes jobs whose name equals jobName exactly, or every job when the name is "all". Unlike
	 * deleteAllJobs, it prints a single summary line after the loop instead of one line per job.
	 */
	private int deleteJob(ILinuximagingService client, String jobName)
			throws AutoException {
		JobStatus[] jobStatusList = client.getJobStatusList();
		int status = 100;
		// "all" is matched without regard to case, so "ALL" and "All" also select every job; when
		// isManagedByOolong returns true, the request is refused with EC_NODE_FUNCTION_DISABLE.
		if (jobName.toLowerCase().equals("all")) {
			if (isManagedByOolong()) {
				throw new AutoException("disable", AutoExceptionCode.ERR_DISABLE_FUNCTION, EC_NODE_FUNCTION_DISABLE);
			} else {
				return deleteAllJobs(client);
			}
		}
		for (JobStatus jobStatus : jobStatusList) {
			// Case-sensitive match, and the loop does not break, so every job with the same name
			// is deleted or reported as running.
			if (jobStatus.getJobName().equals(jobName)) {
				// The refusal for backup jobs comes before the running check, so a running backup
				// job under the same condition also throws instead of printing the running
				// message.
				if (ServiceUtils.isBackupJob(jobStatus.getJobType())
						&& isManagedByOolong()) {
					throw new AutoException("disable", AutoExceptionCode.ERR_DISABLE_FUNCTION,
							EC_NODE_FUNCTION_DISABLE);
				}

				if (!jobStatus.isJobComplete()) {
					msg.echo(msg.getMesg("JOB_IS_RUNNING"), jobStatus.getJobName());
					status = 1;
				} else {
					int result = client.deleteJob(jobStatus.getUuid(), true);
					if (status == 100 || status == 0)
						status = result;
				}
			}
		}

		// 100 means no job name matched; otherwise 0 prints success and any other value, including
		// 1 from a running job, prints the failure message.
		if (status == 100) {
			throw new AutoException("No such job existed.",
					AutoExceptionCode.ERR_NO_JOB);
		} else if (status == 0) {
			msg.echo(msg.getMesg("JOB_DELETE_SUCCESSFUL"), jobName);
		} else {
			msg.echo(msg.getMesg("JOB_DELETE_FAILED"), jobName);
		}
		return status;
	}

	/**
	 * Submits a run of the completed job named job and returns 0 on success or 1 otherwise, after
	 * printing the reason. With a node, only the first job whose name and target server both match
	 * is used. Without a node, every job with that name is considered.
	 */
	private int runJob(ILinuximagingService client, String job,
			String jobType, String nodeName, boolean recoverySetStart) throws AutoException {
	    int jobType1 = 9999;
		JobStatus[] jobStatusArray = client.getJobStatusList();
		// 100 means no name match, 101 means the matched job is still running, and 102 means no
		// match on the given node; any other value is what runJobWithParameter returned, where 0
		// means the run was submitted.
		long status = 100;
		
		if (nodeName != null) {
			// When a node is given, 102 replaces 100 so that a failed lookup names the node in its
			// message.
			status = 102;
			for (JobStatus jobStatus : jobStatusArray) {
				// Names are compared without regard to case, but the target server must match
				// exactly; main has already cut ":port" off nodeName, so "srv1:8014" is compared
				// as "srv1".
				if (jobStatus.getJobName().toLowerCase().equals(job.toLowerCase()) && jobStatus.getTargetServer().equals(nodeName)) {
					// A backup job's next run type comes from --jobtype: empty or "1" gives
					// BACKUP_INCREMENTAL (4), "0" gives BACKUP_FULL (3), "2" gives BACKUP_VERIFY
					// (5), and any other text throws ERR_INPUT. Any other job type is run as
					// RESTORE.
					if(jobStatus.getJobType() == D2D_Job.BACKUP_FULL
                                    || jobStatus.getJobType() == D2D_Job.BACKUP
                                    || jobStatus.getJobType() == D2D_Job.BACKUP_INCREMENTAL
                                    || jobStatus.getJobType() == D2D_Job.BACKUP_VERIFY){
					    if(StringUtil.isEmptyOrNull(jobType)){
					        jobType1 = D2D_Job.BACKUP_INCREMENTAL;
					    }else if(jobType.equals("0")){
					        jobType1 = D2D_Job.BACKUP_FULL;
					    }else if(jobType.equals("1")){
                            jobType1 = D2D_Job.BACKUP_INCREMENTAL;
                        }else if(jobType.equals("2")){
                            jobType1 = D2D_Job.BACKUP_VERIFY;
                        }else{
                            throw new AutoException("Incorrect input",AutoExceptionCode.ERR_INPUT);
                        }
					}else{
					    jobType1 = D2D_Job.RESTORE;
					}
					// The type is chosen before the running check, so a bad --jobtype throws
					// ERR_INPUT even when the matched job is running.
					if (!jobStatus.isJobComplete()) {
						status = 101;
					} else {
	                  JobParameter parameter = new JobParameter();
	                  parameter.setJobType(jobType1);
	                  parameter.setUuid(jobStatus.getUuid());
	                  parameter.setRecoverySetStart(recoverySetStart);
					  
					  status = client.runJobWithParameter(parameter);
					}
					// Stops at the first job that matches both name and node, so further jobs with
					// the same name on that node are not touched.
					break;
				}
			}
		} else {
			// Without a node, every job with the name is handled in list order, so jobs of the
			// same name on several servers can all be started.
			for (JobStatus jobStatus : jobStatusArray) {
				if (jobStatus.getJobName().toLowerCase().equals(job.toLowerCase())) {
					if(jobStatus.getJobType() == D2D_Job.BACKUP_FULL
					        || jobStatus.getJobType() == D2D_Job.BACKUP
					        || jobStatus.getJobType() == D2D_Job.BACKUP_INCREMENTAL
	                        || jobStatus.getJobType() == D2D_Job.BACKUP_VERIFY){
                        
					    if(StringUtil.isEmptyOrNull(jobType)){
                            jobType1 = D2D_Job.BACKUP_INCREMENTAL;
                        }else if(jobType.equals("0")){
                            jobType1 = D2D_Job.BACKUP_FULL;
                        }else if(jobType.equals("1")){
                            jobType1 = D2D_Job.BACKUP_INCREMENTAL;
                        }else if(jobType.equals("2")){
                            jobType1 = D2D_Job.BACKUP_VERIFY;
                        }else{
                            throw new AutoException("Incorrect input",AutoExceptionCode.ERR_INPUT);
                        }
                    }else{
                        jobType1 = D2D_Job.RESTORE;
                    }
				
                    if (!jobStatus.isJobComplete()) {
                        // A running job only records 101 if nothing else was recorded, so an
                        // earlier submit result is not replaced by "running".
                        if (status == 100)
                            status = 101;
                    } else {
                        JobParameter parameter = new JobParameter();
                        parameter.setJobType(jobType1);
                        parameter.setUuid(jobStatus.getUuid());
                        parameter.setRecoverySetStart(recoverySetStart);
                        
                        // Each completed match overwrites status, so the last submission decides
                        // the outcome: with [running, completed→0] the status goes 101, then 0,
                        // and success is printed.
                        status = client.runJobWithParameter(parameter);
					}
				}
			}
		}

		// Turns the marker or service result into a message and a 0 or 1 exit value for main.
		if (status == 100) {
			msg.echo(msg.getMesg("JOB_CAN_NOT_FIND"), job);
			return 1;
		} else if (status == 101) {
			msg.echo(msg.getMesg("JOB_IS_RUNNING"), job);
			return 1;
		} else if (status == 102) {
			msg.echo(msg.getMesg("JOB_CAN_NOT_FIND_WITH_NODE"), job, nodeName);
			return 1;
		} else if (status != 0) {
			msg.echo(msg.getMesg("JOB_SUBMIT_FAILED"), job);
			return 1;
		} else {
			msg.echo(msg.getMesg("JOB_SUBMIT_SUCCESSFUL"), job);
			return 0;
		}
	}
	
	/**
	 * Requests cancellation of a running job named job and returns 0 when the request succeeded or
	 * 1 after printing why not. The markers are the same as in runJob, except 101 here means the
	 * job is already complete.
	 */
	private int cancelJob(ILinuximagingService client, String job, String nodeName) {
        JobStatus[] jobStatusArray = client.getJobStatusList();
        int status = 100;
        
        if (nodeName != null) {
        	status = 102;
        	// Keeps only the host part, so "srv1:8014" is compared as "srv1" against
        	// getTargetServer.
        	if (nodeName.contains(":")){
        		nodeName = nodeName.split(":")[0];
        	}
        	
            for (JobStatus jobStatus : jobStatusArray) {
        		// Logs each job's target server while searching, which helps show why a --node
        		// lookup found no match.
        		logger.info("the existed job's nodename is:"+jobStatus.getTargetServer());
                if (jobStatus.getJobName().toLowerCase().equals(job.toLowerCase()) && jobStatus.getTargetServer().equals(nodeName)) {
                    // A completed job cannot be canceled, so it records 101 and the loop stops at
                    // this first match.
                    if (jobStatus.isJobComplete()) {
                        status = 101;
                    } else {
                        status = client.cancelJob(jobStatus.getUuid());
                    }
                    break;
                }
            }
        } else {
	        // Without a node, every running job with the name is canceled; the last cancel result
	        // wins, and a completed job only records 101 when nothing else has been recorded.
	        for (JobStatus jobStatus : jobStatusArray) {
	            if (jobStatus.getJobName().toLowerCase().equals(job.toLowerCase())) {
	                if (jobStatus.isJobComplete()) {
	                    if (status == 100)
	                        status = 101;
	                } else {
	                status = client.cancelJob(jobStatus.getUuid());
	                }
	            }
	        }
        }
        if (status == 100) {
            msg.echo(msg.getMesg("CANCEL_JOB_CAN_NOT_FIND"), job);
            return 1;
        } else if (status == 101) {
            msg.echo(msg.getMesg("CANCEL_JOB_IS_NOT_RUNNING"), job);
            return 1;
        } else if (status == 102) {
            msg.echo(msg.getMesg("JOB_CAN_NOT_FIND_WITH_NODE"), job, nodeName);
            return 1;
        } else if (status != 0) {
            msg.echo(msg.getMesg("CANCEL_JOB_SUBMIT_FAILED"), job);
            return 1;
        } else {
            msg.echo(msg.getMesg("CANCEL_JOB_SUBMIT_SUCCESSFUL"), job);
            return 0;
        }
    }

	/**
	 * Copies the restore target of an existing BMR job, changes its address, host name and network
	 * settings, and asks the server to add it to that job by name, optionally starting it at once.
	 * Returns 1 when no such job exists, otherwise the server's status.
	 */
	private int createNewRestoreJob(ILinuximagingService client,
			String existedRestoreJob, String targetMachine, String hostName, int network,
			String staticIp, String subnet, String gateway, boolean runnow) throws AutoException {
	    JobStatus[] jobScriptList = client.getJobStatusList();
	    JobScript existedJobScript = null;
	    // The for-each loop assigns JobStatus elements to JobScript, so JobStatus is a JobScript.
	    // The first job that is of type RESTORE_BMR and whose name matches exactly is used.
	    for(JobScript jobScript : jobScriptList){
	        if(jobScript.getJobType() == RESTORE_BMR
	                && jobScript.getJobName().equals(existedRestoreJob)){
	            existedJobScript = jobScript;
	            break;
	        }
	    }
        RestoreTarget restoreTarget = null;
        // A missing job is reported with a message and exit value 1 rather than an exception, so
        // main exits 1 without going through the catch blocks.
        if (existedJobScript == null) {
    		msg.echo(msg.getMesg("JOB_CAN_NOT_FIND"), existedRestoreJob);
    		return 1;
    	} else {
        	// The target object comes from the stored restore configuration, fetched by uuid, so
        	// every setting not overwritten below is kept from the existing job.
        	RestoreConfiguration restoreScript = 
    			client.getRestoreJobScriptByUUID(existedJobScript.getUuid());
        	restoreTarget = restoreScript.getRestoreTarget();

		restoreTarget.setAddress(targetMachine);
		restoreTarget.setNetwork_hostName(hostName);
		// network 0 means DHCP, and the staticip, subnet and gateway arguments are then ignored; 1
		// sets all three static fields, which main has already checked are non-empty.
		if (network == 0) {
			restoreTarget.setNetwork_isDHCP(true);
		} else {
			restoreTarget.setNetwork_isDHCP(false);
			restoreTarget.setNetwork_ipAddress(staticIp);
			restoreTarget.setNetwork_subnetMask(subnet);
			restoreTarget.setNetwork_gateway(gateway);
		}
		
		// The job is addressed by its name rather than its uuid; runnow is passed through from the
		// --runnow flag.
		int status = client.addRestoreTargetIntoBMRJob(existedRestoreJob, restoreTarget, runnow);
		
		if (status == 0) {
			msg.echo(msg.getMesg("JOB_BMR_CREATE_SUCCESS"));
        		} else {
			msg.echo(msg.getMesg("JOB_BMR_CREATE_FAIL"));
		}
		return status;
	}
    }
	
	/**
	 * Prints one line for each job the server could not export, then a total, succeeded and failed
	 * count line, then the overall outcome for the file.
	 */
	private void printResultForExport(ExportJobResult result, String[] jobs, String file) {
	       int ret = result.getResult();
	       Map<String, String> errorMap = result.getErrorMap();
	       if(errorMap.size() > 0){
                for(String jobName : errorMap.keySet()){
                    msg.echo(msg.getMesg("JOB_EXPORT_JOB_NOT_EXIST"), jobName);
                }
               
            }
            // Succeeded is derived as total minus errors: a total of 3 with one entry in the error
            // map prints 3, 2 and 1.
            msg.echo(msg.getMesg("D2D_SERVER_REG_JOB_RESULT"), result.getTotalCount(), result.getTotalCount()-errorMap.size(), errorMap.size());
            // A result of 0 is success, -3 means no job was exported, and any other value is a
            // general failure; main exits 0 only for 0.
            if (ret == 0){
                msg.echo(msg.getMesg("JOB_EXPORT_SUCCEED"), file);
            } else if (ret == -3){
                msg.echo(msg.getMesg("JOB_EXPORT_FAILED_NO_JOB_EXPORT"));
            } else {
                msg.echo(msg.getMesg("JOB_EXPORT_FAILED"));
            }
	}
	
    /**
     * Prints import results the same way as exports, but the per-job message depends on the error
     * code stored for each job name.
     */
    private void printResultForImport(ExportJobResult result, String file) {
        int ret = result.getResult();
        Map<String, String> errorMap = result.getErrorMap();
        if(errorMap.size() > 0){
            for(String jobName : errorMap.keySet()){
                String errorCode = errorMap.get(jobName);
                // Only these two codes produce a per-job line; a job with any other code is silent
                // here but still counted as failed in the summary.
                if(errorCode.equals(FlashServiceErrorCode.Sync_Data_Policy_Not_SUPPORT_In_UDP)){
                    msg.echo(msg.getMesg("JOB_IMPORT_JOB_NOT_SUPPORT"), jobName);
                } else if (errorCode.equals(FlashServiceErrorCode.Common_Error_Job_Exist)){
                    msg.echo(msg.getMesg("JOB_IMPORT_JOB_EXIST"), jobName);
                }
            }
           
        }
        msg.echo(msg.getMesg("D2D_SERVER_REG_JOB_RESULT"), result.getTotalCount(), result.getTotalCount()-errorMap.size(), errorMap.size());
        // 0 is success and -2 means no job was imported from the file; any other value prints the
        // general failure message.
        if (ret == 0){
            msg.echo(msg.getMesg("JOB_IMPORT_SUCCEED"), file);
        } else if (ret == -2){
            msg.echo(msg.getMesg("JOB_IMPORT_FAILED_NO_JOB_IMPORT"), file);
        } else {
            msg.echo(msg.getMesg("JOB_IMPORT_FAILED"));
        }
    }
	
	
    /**
     * Prints the syntax of the task options; main calls it when there are no arguments, when an
     * argument is not recognized, when --network has a bad value, and for task index 0.
     */
    @Override
    public void usage() {
        msg.echo(msg.getMesg("CMD_" + AutoExceptionCode.INFO_USAGE) + ": d2djob <--delete=jobname>");
        msg.echo("              <--run=jobname> [--jobtype=jobtype] [--node=nodename] [--recoverysetstart] [--wait]");
        msg.echo("              <--cancel=jobname> [--node=nodename] [--wait]");
        msg.echo("              <--newrestore=existedJobName> <--target=mac/ip> <--hostname=hostname> <--network=dhcp/staticip> [--staticip=ipaddress] [--subnet=subnetMask] [--gateway=gateway] [--runnow] [--wait]");
        msg.echo("              <--export=jobname1,jobname2,jobname3> <--file=filepath>");
        msg.echo("              <--import=filepath>");
    }

    /**
     * Entry point: sets up SSL, parses every argument into a local, runs the selected task inside
     * one try block, and ends the process with System.exit, which makes the break after each
     * branch unreachable at run time.
     */
    public static void main(String[] args) {
        try {
            // Runs before any client is created; if it fails, the stack trace is printed and the
            // tool continues anyway.
            SecurityUtil.prepareTrustAllSSLEnv();
        } catch (KeyManagementException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (KeyStoreException e1) {
            e1.printStackTrace();
        }
            
        D2D_Job d2dJob = new D2D_Job();
        boolean waitCurrentJob = false;
        boolean runnow = false;
        boolean recoverySetStart = false;
        String waitList = null;
        String job = null;
        String deleteJob = null;
        String existedRestoreJob = null;
        String targetMachine = null;
        String hostName = null;
        String staticIp = null;
        String subnet = null;
        String gateway = null;
        String nodeName = null;
        // 100 marks "--network not given", which case 5 rejects; an empty jobType makes runJob
        // choose an incremental backup.
        int network = 100;
        String jobType = "";
        String jobNames = null;
        String filePathExport = null;
        String filePathImport = null;
        String planName = null;
        String jobuuid = null;
        String dsuuid = null;
        
        if (args.length == 0) {
            d2dJob.usage();
            System.exit(1);
        } else {
            // Each option is matched in this order, so "--wait=" must be tested before the exact
            // "--wait". Values are taken from after the first '=' in the argument.
            for (String arg : args) {
                // Task 1 waits for the semicolon-separated job names given after "=", without
                // running anything first.
                if (arg.startsWith("--wait=")) {
                    d2dJob.setTaskIndex(1);
                    waitList = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if (arg.equals("--wait")) {
                	waitCurrentJob = true;
                } else if (arg.equals("--recoverysetstart")) {
                    recoverySetStart = true;
                }else if (arg.startsWith("--server=")) {
                    d2dJob.d2dServer = arg.substring(arg.indexOf("=") + 1, arg.length());
                }else if (arg.startsWith("--port=")) {
                    d2dJob.d2dServerPort = Integer.valueOf(arg.substring(arg.indexOf("=") + 1, arg.length()));
                }else if (arg.startsWith("--protocal=")) {
                    d2dJob.d2dServerProtocal = arg.substring(arg.indexOf("=") + 1, arg.length());
                }else if (arg.startsWith("--delete=")) {
                    d2dJob.setTaskIndex(4);
                    deleteJob = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if (arg.startsWith("--run=")) {
                    d2dJob.setTaskIndex(2);
                    job = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if (arg.startsWith("--jobtype=") && arg.length()>10) {
                    jobType = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if (arg.startsWith("--cancel=")) {
                    d2dJob.setTaskIndex(3);
                    job = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if (arg.startsWith("--d2dpassword=")) {
                    d2dJob.setD2dPassword(arg.substring(arg.indexOf("=") + 1, arg.length()));
                } else if (arg.startsWith("--newrestore=")) {
                    existedRestoreJob = arg.substring(arg.indexOf("=") + 1, arg.length());
                    d2dJob.setTaskIndex(5);
                } else if (arg.startsWith("--target=")) {
                    targetMachine = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if (arg.startsWith("--hostname=")) {
                    hostName = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if (arg.startsWith("--staticip=")) {
                    staticIp = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if (arg.startsWith("--subnet=")) {
                    subnet = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if (arg.startsWith("--gateway=")) {
                    gateway = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if (arg.equals("--runnow")) {
                    runnow = true;
                } else if (arg.startsWith("--node=")) {
                	nodeName = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if (arg.startsWith("--network=")) {
                    // Only "dhcp" (0) or "staticip" (1) are accepted, without regard to case; any
                    // other value stops the tool with the usage text and exit code 1.
                    if (arg.substring(arg.indexOf("=") + 1, arg.length()).toLowerCase().equals("dhcp")) {
                        network = 0;
                    } else if (arg.substring(arg.indexOf("=") + 1, arg.length()).toLowerCase().equals("staticip")) {
                        network = 1;
                    } else {
                        d2dJob.usage();
                        System.exit(1);
                    }
                } else if(arg.startsWith("--export")){
                    d2dJob.setTaskIndex(6);
                    jobNames = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if(arg.startsWith("--file")){
                    filePathExport = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if(arg.startsWith("--import")){
                    d2dJob.setTaskIndex(7);
                    filePathImport = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else if(arg.startsWith("--redeploy")){
                    d2dJob.setTaskIndex(8);
                    planName = arg.substring(arg.indexOf("=") + 1, arg.length());
                }else if(arg.startsWith("--deletedsforjob")){
                        d2dJob.setTaskIndex(9);
                        jobuuid = arg.substring(arg.indexOf("=") + 1, arg.length());
                }else if(arg.startsWith("--dsuuid")){
                        dsuuid = arg.substring(arg.indexOf("=") + 1, arg.length());
                } else {
                    d2dJob.usage();
                    System.exit(1);
                }
            }
        }
        
        try {
        
            // Dispatches on the index set while parsing; 0 prints usage, and each other case
            // checks its own required options before creating a Client.
            switch (d2dJob.taskIndex) {
                case 0:
                    d2dJob.usage();
                    System.exit(1);
                    break;
                case 1:
                    if (waitList != null && !waitList.equals("")) {
                        ILinuximagingService client = new Client(d2dJob).getService();
                        // The wait aggregate (0, 1 or 2) becomes the exit code unchanged.
                        int status = d2dJob.waitJobToFinish(client, waitList, null);
                        System.exit(status);
                    } else {
                        throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
                    }
                    break;
                case 2: // run job
                    if (job != null && !job.equals("")) {
                    	// The port is cut off before both runJob and the later wait, so both
                    	// compare the node by host name only.
                    	if (nodeName != null && nodeName.contains(":"))
                    		nodeName = nodeName.split(":")[0];
                        ILinuximagingService client = new Client(d2dJob).getService();
                        int status = d2dJob.runJob(client, job, jobType, nodeName, recoverySetStart);
                        if (status != 0) {
                            System.exit(1);
                        } else if (waitCurrentJob) {
                            // Waits only for jobs with the started name, filtered by the same
                            // node.
                            status = d2dJob.waitJobToFinish(client, job, nodeName);
                            if (status != 0) {
                                System.exit(1);
                            } else {
                                System.exit(0);
                            }
                        } else {
                            System.exit(0);
                        }
                    } else {
                        throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
                    }
                    break;

                    
                case 3: // cancel job
                    if (job != null && !job.equals("")) {
                        ILinuximagingService client = new Client(d2dJob).getService();
                        int status = d2dJob.cancelJob(client, job, nodeName);
                        if (status != 0) {
                            System.exit(1);
                        } else if (waitCurrentJob) {
                            status = d2dJob.waitJobToFinish(client, job, null);
                            // After a cancel, the expected outcome is a canceled job, so only a
                            // wait result of 2 gives exit code 0.
                            if (status != 2) {
                                System.exit(1);
                            } else {
                                System.exit(0);
                            }
                        } else {
                            System.exit(0);
                        }
                    } else {
                        throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
                    }
                    break;

                case 4: // delete job
                    if (deleteJob != null && !deleteJob.equals("")) {
                        ILinuximagingService client = new Client(d2dJob).getService();
                        int status = d2dJob.deleteJob(client, deleteJob);
                        // The exit code is deleteJob's status: 0, 1 for a running job, or the
                        // server's nonzero delete result.
                        System.exit(status);
                    } else {
                        throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
                    }
                    break;
                case 5: // new restore
                    // A BMR restore needs the existing job name, a target, a host name and a
                    // --network choice; network == 100 means --network was missing.
                    if (existedRestoreJob == null || existedRestoreJob.equals("") || targetMachine == null
                            || targetMachine.equals("") || network == 100 || hostName == null || hostName.equals("")) {
                        throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
                    } else if (network == 0) {
                        ILinuximagingService client = new Client(d2dJob).getService();
                        int status = d2dJob.createNewRestoreJob(client, existedRestoreJob, targetMachine, hostName, network, staticIp,
                                subnet, gateway, runnow);
                        if (status != 0) {
                            System.exit(1);
                        } else if (waitCurrentJob) {
        					// The new restore job is waited for under the name "BMR - " plus the
        					// host name; for example, --hostname=web01 waits for "BMR - web01".
        					status = d2dJob.waitJobToFinish(client, "BMR - " + hostName, null);
        					if (status != 0) {
        						System.exit(1);
        					} else {
                            	System.exit(0);
                            }
                        } else {
                        	System.exit(0);
                        }
                    } else if (network == 1) {
                        // Static addressing needs all three values, and a missing one is reported
                        // with ERR_MISS_NET_INFO rather than ERR_INPUT.
                        if (staticIp == null || staticIp.equals("") || subnet == null || subnet.equals("") || gateway == null || gateway.equals("")) {
                            throw new AutoException("Incorrect input", AutoExceptionCode.ERR_MISS_NET_INFO);
                        } else {
            				ILinuximagingService client = new Client(d2dJob).getService();
                            int status = d2dJob.createNewRestoreJob(client, existedRestoreJob, targetMachine, hostName, network,
                                    staticIp, subnet, gateway, runnow);
                            if (status != 0) {
                                System.exit(1);
                            } else if (waitCurrentJob) {
            					status = d2dJob.waitJobToFinish(client, "BMR - " + hostName, null);
            					if (status != 0) {
            						System.exit(1);
            					} else {
                                	System.exit(0);
                                }
                            } else {
                            	System.exit(0);
                            }
                        }
                    }
                    break;
                case 6:
                    // When isManagedByOolong returns true, export is refused with the disable
                    // message but the process still exits 0.
                    if(d2dJob.isManagedByOolong()){
                        d2dJob.msg.echo(d2dJob.msg.getMesg("CMD_" + AutoExceptionCode.ERR_DISABLE_FUNCTION)); // disable 
                        System.exit(0);
                    }
                    if(StringUtil.isEmptyOrNull(jobNames) || StringUtil.isEmptyOrNull(filePathExport)){
                        throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
                    }else{
                        // Job names are separated by commas, for example "a,b" becomes two names;
                        // the file path is passed through CommonOpr.getFilePath before it is sent.
                        String[] jobList = jobNames.split(",");
                        ILinuximagingService client = new Client(d2dJob).getService();
                        ExportJobResult result = client.exportJobs(jobList, CommonOpr.getFilePath(filePathExport));
                        d2dJob.printResultForExport(result, jobList, filePathExport);
                        System.exit(result.getResult() == 0 ? 0 : 1);
                    }
                    break;
                case 7:
                    if(StringUtil.isEmptyOrNull(filePathImport)){
                        throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
                    }else{
                        ILinuximagingService client = new Client(d2dJob).getService();
                        ExportJobResult result = client.importJobs(CommonOpr.getFilePath(filePathImport));
                        d2dJob.printResultForImport(result, filePathImport);
                        System.exit(result.getResult() == 0 ? 0 : 1);
                    }
                    break;
                case 8:
                    if(StringUtil.isEmptyOrNull(planName)){
                        throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
                    }else{
                        // The local server must be set on ServiceContext before the synchronizer
                        // is requested; a null synchronizer is reported as a connection failure to
                        // the edge service.
                        ServiceContext.getInstance().setLocalServer(d2dJob.getD2DServer());
                        IEdgeService4LinuxD2D udpService = SynchronizeService.getInstance().getLinuxD2DSynchronizer();
                        if(udpService == null)
                            throw new AutoException("udp can't connect", AutoExceptionCode.ERR_UDP_CANNOT_CONNECT, D2D_Node.EC_UDP_CANNOT_CONNECT);
                        List<String> nodeList = new ArrayList<String>();
                        // --node may list several nodes separated by commas; without it, an empty
                        // list is passed to redeployLinuxPlan.
                        if(nodeName != null){
                            String[] nodes = nodeName.split(",");
                            for(String node : nodes){
                                nodeList.add(node);
                            }
                        }
                        udpService.redeployLinuxPlan(planName, nodeList);
                        System.exit(0);
                    }
                    break;
                case 9:
                    if(StringUtil.isEmptyOrNull(jobuuid)){
                        throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
                    }else{
                        Client c = new Client(d2dJob);
                        // Uses the client's base URL and puts the job and data store uuids into
                        // the query string; this task creates no service client.
                        String urlStr = c.getUrl()+"/WebServiceImpl/VMOperator?type=restore&op=removeds&jobuuid="+jobuuid+"&dsuuid="+dsuuid;
                        URL url = new URL(urlStr);

                        URLConnection conn = url.openConnection(); 
                        // 3*60*1000 is 180000 ms, so connecting and each read may each take up to
                        // three minutes before an exception is thrown.
                        conn.setReadTimeout(3*60*1000); 
                        conn.setConnectTimeout(3*60*1000); 
                        conn.connect();
                        String result = ""; 

                        BufferedReader in = new BufferedReader( new InputStreamReader(conn.getInputStream()));
                        // Response lines are joined without separators and only logged; the exit
                        // code is 0 whatever the response says, as long as no exception occurs.
                        for(String line = null; (line = in.readLine()) != null;) { 
                            result += line; 
                        } 
                        logger.info(result);
                        System.exit(0);
                    }
                    break;
            }
        }
        catch(AutoException e){
            // The fault code selects the message key "CMD_" plus that code, so each
            // AutoExceptionCode needs a matching message entry.
            logger.error(e);
            d2dJob.msg.echo(d2dJob.msg.getMesg("CMD_" + e.getFaultCode()));
            System.exit(1);
        }
        catch(ServerSOAPFaultException e){
            // Must be caught before WebServiceException, because this SOAP fault type is a
            // subclass of it and Java rejects a subclass catch placed after its superclass.
            logger.error(e);
            d2dJob.msg.echo(e.getFault().getFaultString());
            System.exit(1);
        }
        catch(WebServiceException e){
            logger.error(e);
            // A ConnectException as the cause means the server could not be reached, which gets
            // its own message; any other web-service failure prints the general error.
            if(e.getCause() instanceof ConnectException){
                d2dJob.msg.echo(d2dJob.msg.getMesg("CMD_" + AutoExceptionCode.ERR_CONNECT_SERVER));
            }else{
                d2dJob.msg.echo(d2dJob.msg.getMesg("CMD_" + AutoExceptionCode.ERR_GENERAL));
            }
            System.exit(1);
        }
        catch(Exception e){
            // Any other exception, such as a malformed URL or an I/O failure in task 9, prints the
            // general error message and exits 1.
            logger.error(e);
            d2dJob.msg.echo(d2dJob.msg.getMesg("CMD_" + AutoExceptionCode.ERR_GENERAL));
            System.exit(1);
        }
    }

}
