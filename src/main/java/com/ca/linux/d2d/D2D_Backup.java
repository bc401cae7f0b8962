/*
 * Reads a backup template file named on the command line, builds a BackupScript from it and
 * submits it to the server as a backup job, optionally waiting for the job to end. main parses the
 * options into static fields and locals, loads the template, points the task at the server the
 * template names, opens a service client and calls submitBackupJob. submitBackupJob stores the
 * built script in the static backupScript, which main later hands to JobMonitor when --wait is
 * given, so the submit must come first. The process exit code is 0 only when the submit, and any
 * waited jobs, succeed.
 */
package com.ca.linux.d2d;

import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo;
import com.ca.arcserve.linuximaging.webservice.data.BackupScript;
import com.ca.arcserve.linuximaging.webservice.data.JobStatus;
import com.ca.arcserve.linuximaging.webservice.data.Retention;
import com.ca.arcserve.linuximaging.webservice.data.backup.BackupTarget;
import com.ca.arcserve.linuximaging.webservice.data.backup.DailySchedule;
import com.ca.arcserve.linuximaging.webservice.data.backup.WeeklySchedule;
import com.ca.linux.d2d.common.AutoException;
import com.ca.linux.d2d.common.AutoExceptionCode;
import com.ca.linux.d2d.common.BackupTemplate;
import com.ca.linux.d2d.common.Client;
import com.ca.linux.d2d.common.CommonOpr;
import com.ca.linux.d2d.common.D2D_Task;
import com.ca.linux.d2d.common.JobMonitor;
import com.ca.linux.d2d.common.JobStatusModel;
import com.ca.linux.d2d.common.JobType;
import com.ca.linux.d2d.common.Node;
import com.sun.xml.ws.fault.ServerSOAPFaultException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.ws.WebServiceException;

// Command line backup: submits backup jobs described by a backup template file
public class D2D_Backup extends D2D_Task
{
	/**
	 * Set by submitBackupJob and read by main to wait on the submitted jobs; it holds only the
	 * most recently built script.
	 */
	private static BackupScript backupScript;
	/**
	 * Target taken from --node=; used only when that option was given, and passed to the server
	 * exactly as typed, without lowercasing.
	 */
	private static String backupNode = "";
	/**
	 * Day value for the weekly retention, stored by main after the --startdate= shift; stays 0
	 * when the option is absent.
	 */
	private static int startDate = 0;

	@Override
	public void usage()
	{
		msg.echo("D2D_Backup <--file=backup_template> [--node=node name/ip] [--wait]");
		msg.echo("");
		msg.echo("example:");
		msg.echo("\tD2D_Backup --file=" + CommonOpr.D2D_HOME +"/sbin/backupTemplate.xml --node=linuxnode01.example --wait\t\t# Backup a node, and then wait the job finishs."); 
		msg.echo("\tD2D_Backup --file=" + CommonOpr.D2D_HOME +"/sbin/backupTemplate.xml --wait\t\t                        # Submit backup job, and then wait the jobs finish.");
		msg.echo("\tD2D_Backup --file=" + CommonOpr.D2D_HOME +"/sbin/backupTemplate.xml\t\t                                # Submit backup jobs, and then return.");
	}
         /**
     * return the template id if the job name matched
     * 
     * @param client
     * @param jobName
     */
    private String getTemplateID(ILinuximagingService client, String jobName)
    {

        // Fetches the whole job status list on each call and returns the template ID of the first
        // entry whose name equals jobName exactly (case-sensitive); an empty list or no match
        // gives null.
        for (JobStatus jobStatus : client.getJobStatusList())
        {

            if (jobStatus.getJobName().equals(jobName))
            {
                return jobStatus.getTemplateID();
            }
        }
        return null;
    }
	private int submitBackupJob(ILinuximagingService client, BackupTemplate backupTemplate, boolean nodeSettingByCmd)
	{
		// When a job with the same name already exists, its template ID is carried into the new
		// script; with no match the script is sent without a template ID.
		String templateId = getTemplateID(client, backupTemplate.getJobName());
		
		backupScript = new BackupScript();
		
		if (templateId != null)  // reuse the template id if the job name exist
		{
			backupScript.setTemplateID(templateId);
		}
		
		BackupLocationInfo backupLocation = new BackupLocationInfo();
		
		backupLocation.setBackupDestLocation(backupTemplate.getBackupDestination());
		backupLocation.setBackupDestPasswd(backupTemplate.getBackupDestinationPwd());
		backupLocation.setBackupDestUser(backupTemplate.getBackupDestinationUser());
		// The location type, like the schedule type and retention values below, is fixed here and
		// cannot be set from the template.
		backupLocation.setType(1);
		
		backupScript.setBackupLocationInfo(backupLocation);
		
		backupScript.setCompressLevel(backupTemplate.getCompressLevel());
		
		backupScript.setEncryptAlgoName(backupTemplate.getAlgorithm());
		
		// The match is case-sensitive, so only these three exact names get their own codes; any
		// other name, e.g. aes128, gets 0 while the name itself is still sent.
		if (backupTemplate.getAlgorithm().equals("AES128")){
			backupScript.setEncryptAlgoType(0x10001);
		}else if (backupTemplate.getAlgorithm().equals("AES192")){
			backupScript.setEncryptAlgoType(0x10002);
		}else if (backupTemplate.getAlgorithm().equals("AES256")){
			backupScript.setEncryptAlgoType(0x10003);
		}else{
			backupScript.setEncryptAlgoType(0);
		}
		
		backupScript.setEncryptPasswd(backupTemplate.getEncryptPwd());
		
		backupScript.setExcludeVolumes(backupTemplate.getExcludeVolumes4All());
		
		backupScript.setScheduleType(1);
		
		// The daily and weekly schedule objects are sent freshly constructed, with nothing set on
		// them here.
		backupScript.setDailySchedule(new DailySchedule());
		
		backupScript.setWeeklySchedule(new WeeklySchedule());
		
		backupScript.setJobName(backupTemplate.getJobName());
		
		// Retention keeps a count of 3 with weekly use on, and takes its day from the shifted
		// --startdate value.
		Retention retention = new Retention();
		retention.setBackupSetCount(3);
		retention.setDayOfWeek(startDate);
		retention.setUseWeekly(true);
		backupScript.setRetention(retention);
		
		List<BackupTarget> jobSettingList = new ArrayList<BackupTarget>();
		
		// With --node, every template node is ignored and the list holds only the command-line
		// target; otherwise there is one target per template node with its name lowercased, e.g.
		// NodeA is looked up as nodea.
		if (nodeSettingByCmd) {
			jobSettingList.add(client.getTargetMachineByName(backupNode));
		} else {
			for (Node node : backupTemplate.getNodes()) {
				jobSettingList.add(client.getTargetMachineByName(node.getNodeNameOrIp()
						.toLowerCase()));
			}
		}
		backupScript.setSettings(jobSettingList);
		
		backupScript.setStartTime(backupTemplate.getStartTimeAsD2DTime());
		
		// a return value of 0 means the submit operation succeeded
		int status = client.submitBackupJob(backupScript);
		if (status == 0) {
			msg.echo(msg.getMesg("BACKUP_SUBMITED_SUCCESS"));
		} else {
			msg.echo(msg.getMesg("BACKUP_SUBMITED_FAIL"));
		}
		return status;

	}

	/**
	 * Options are parsed first; only --file= sets taskIndex to 1, and any unrecognised argument
	 * prints the usage and exits 1 before the template is read.
	 */
	public static void main(String args[])
	{
		boolean wait = false;
		boolean oneNode = false;
		String configFilePath = "";
		D2D_Backup d2dBackup = new D2D_Backup();

		if (args.length == 0)
		{
			d2dBackup.usage();
			System.exit(1);
		}
		else
		{
			for (String arg : args)
			{
				if (arg.startsWith("--file="))
				{
					d2dBackup.setTaskIndex(1);
					configFilePath = arg.substring(arg.indexOf("=") + 1, arg.length());
				}
				else if (arg.startsWith("--node="))
				{
					backupNode = arg.substring(arg.indexOf("=") + 1, arg.length());
					oneNode = true;
				}
				else if(arg.startsWith("--d2dpassword="))
				{
					String passwordEncrypted = arg.substring(arg.indexOf("=") + 1, arg.length());
					d2dBackup.setD2dPassword(passwordEncrypted);
				}
				else if (arg.equals("--wait") && args.length >= 2)
				{
					wait = true;
				}
				else if (arg.startsWith("--startdate="))
				{
					// For example, --startdate=3 stores 4 and --startdate=7 stores 1.
					startDate = Integer.parseInt(arg.substring(arg.indexOf("=") + 1, arg.length()));

					// 7 wraps around to 1, every other day is shifted by one
					if (startDate == 7)
						startDate = 1;
					else
						startDate++;
				}
				else
				{
					d2dBackup.usage();
					System.exit(1);
				}
			}

			try
			{
				// read the template file before connecting to the server
				BackupTemplate backupTemplate = new BackupTemplate(configFilePath);
				d2dBackup.d2dServer = backupTemplate.getD2DServer();
				d2dBackup.d2dServerProtocal = backupTemplate.getProtocal();
				// The port comes from the template as text; a non-numeric value throws here and is
				// caught by the generic handler, which prints the message and exits 1.
				d2dBackup.d2dServerPort = Integer.parseInt(backupTemplate.getPort());
				ILinuximagingService client = new Client(d2dBackup).getService();
				
				// taskIndex stays 0 unless --file= was given, in which case the usage is printed
				// and the exit code is 1.
				switch(d2dBackup.taskIndex){
				case 0:
					d2dBackup.usage();
					System.exit(1);
					break;

				case 1: //Submit backup job request
				{
					if (configFilePath == null || configFilePath.equals("")) 
						throw new AutoException("Incorrect input",AutoExceptionCode.ERR_INPUT);
						
					// Without --wait, the exit code follows the submit result directly: 0 for
					// success, 1 for anything else.
					int status = d2dBackup.submitBackupJob(client, backupTemplate, oneNode);
					if (! wait)
					{
						if (status==0){
							System.exit(0);
						}else{
							System.exit(1);
						}
					}
					else
					{
						if (status==0){
							
							JobMonitor jobMonitor = new JobMonitor(client);
							
							// Uses the static backupScript set by the submit above; every returned
							// job is printed, and any job whose status is not 1 makes the exit
							// code 1.
							List<JobStatus> jobStatus = jobMonitor.waitSpecifiedJobsFinish(backupScript);
							for (JobStatus js : jobStatus){
								// 1 means the job finished successfully
								if (js.getStatus() != 1){
									status = 1;
								}
								d2dBackup.msg.echo(d2dBackup.msg.getMesg("JOB_RESULT_TYPE_DETAIL"), 
												   js.getJobName(), JobType.parse(js.getJobType()), JobStatusModel.parse(js.getStatus()));
							}
							System.exit(status);
						}else{
							System.exit(1);
						}
						
					}
				}
				default:
					return;
				}
			}
			catch (AutoException e)
			{
				// The fault code is appended to CMD_ to form the key of the message that is
				// printed.
				d2dBackup.msg.echo("error: "+d2dBackup.msg.getMesg("CMD_"+e.getFaultCode()));
				System.exit(1);
			}
			catch (ServerSOAPFaultException e)
		    {
				d2dBackup.msg.echo("error: "+e.getMessage());
				System.exit(1);
		    }
			catch(WebServiceException e){
				d2dBackup.msg.echo("error: "+e.getMessage());
				System.exit(1);
			}
			catch (Exception e)
			{
				d2dBackup.msg.echo("error: "+e.getMessage());
				System.exit(1);
			}
		}
	}
}
