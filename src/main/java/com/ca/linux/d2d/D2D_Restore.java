/*
 * Builds a restore job from an XML template named on the command line and submits it to the
 * imaging web service. main reads the arguments, configureFromXML fills the instance fields from
 * the template, and then the service client is created. A recovery point named "latest" is swapped
 * for the name of the first point the server lists, and configureJobScript copies the fields into
 * a RestoreScript for submission. Bare metal restore (restoreType 0) builds one target per
 * BMRRestore child element, while file level restore (restoreType 1) builds a single target with a
 * colon-separated file list.
 */
package com.ca.linux.d2d;

import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo;
import com.ca.arcserve.linuximaging.webservice.data.D2DTime;
import com.ca.arcserve.linuximaging.webservice.data.JobStatus;
import com.ca.arcserve.linuximaging.webservice.data.RecoveryPoint;
import com.ca.arcserve.linuximaging.webservice.data.RestoreScript;
import com.ca.arcserve.linuximaging.webservice.data.browse.CatalogItem;
import com.ca.arcserve.linuximaging.webservice.data.restore.RestoreTarget;
import com.ca.linux.d2d.common.AutoException;
import com.ca.linux.d2d.common.AutoExceptionCode;
import com.ca.linux.d2d.common.Client;
import com.ca.linux.d2d.common.D2D_Task;
import com.ca.linux.d2d.common.JobMonitor;
import com.ca.linux.d2d.common.JobStatusModel;
import com.ca.linux.d2d.common.JobType;
import com.ca.linux.d2d.common.LoadProperties;
import com.ca.linux.d2d.common.Message;
import com.ca.linux.d2d.common.XMLOper;
import com.sun.xml.ws.fault.ServerSOAPFaultException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.ws.WebServiceException;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.JDOMParseException;

/**
 * Command-line restore task; every setting lives in instance fields, so configureFromXML must run
 * before configureJobScript reads them.
 */
public class D2D_Restore extends D2D_Task {
	
	/**
	 * Static service handle, assigned in main only after the template is read; configureJobScript
	 * calls getTemplateID with it, so it must be set before that call.
	 */
	static ILinuximagingService client = null;
	RestoreScript jobscript = new RestoreScript();
	RecoveryPoint recoverypoint = new RecoveryPoint();
	String properties_file = "CLI.properties";
	LoadProperties prop = new LoadProperties();
	/**
	 * BMR targets always get these fixed live-CD credentials rather than values from the template.
	 */
	String liveCDUser = "root";
	String liveCDPasswd = "cad2d";
	String template = null;
	String sessionLocation = null;
	String sessionLocationUsername = null;
	String sessionLocationPassword = null;
	BackupLocationInfo backupLocationInfo = new BackupLocationInfo();
	String sourceMachine = null;
	String recoverypointName = null;
	/**
	 * Never read from the template; it is only filled by getLatestRecoveryPoint, so it stays null
	 * when a recovery point is named explicitly.
	 */
	String recoverypointEcyptType;
	String recoverypointPassword = null;
	/**
	 * 0 selects bare metal restore and 1 selects file level restore; it starts at 0, so a template
	 * with neither element is treated as BMR.
	 */
	int restoreType = 0;
	String flFile = null;
	String [] flFileArray = null;
	List<String> flFileList = new ArrayList<String>();
	int flOption = 0;
	int flCreateRoot = 0;
	/**
	 * 0 restores to the source machine at "/" and 1 restores to the FLAlterTarget host and folder;
	 * any other value leaves address and destination unset.
	 */
	int flTargetType = 0;
	String flAlterTargetMachine = null;
	String flAlterTargetUser = null;
	String flAlterTargetPassword = null;
	String flAlterTargetFolder = null;
	String bmrTargetList = null;
	/**
	 * Holds one entry for file level restore and one per BMRRestore child for BMR, and is handed
	 * to the job script as is.
	 */
	List<RestoreTarget> restoreTargetList = new ArrayList<RestoreTarget>();
	RestoreTarget restoreTarget = null;
	String restoreTargetStr = null;
	String [] restoreTargetArray = null;
	String content = null;
	Boolean contentBl = null;
	String runJobNow = null;
	String runJobOn = null; 
	String jobDescription = "restore";
	Boolean jobMonitor = false;
	Boolean debug = false;
	D2DTime startTime = new D2DTime();
	/**
	 * Filled from RunJobOn split on "-", as year, month, day, hour and minute in that order.
	 */
	String [] startTimeArray = null;
	
	Message msg = new Message();

    @Override
    public void usage(){
    msg.echo("d2d_restore <--file=restore_template>");
    }

	/**
	 * An unreadable file only prints a stack trace, so prop keeps whatever it held before and the
	 * caller goes on.
	 */
	public void loadproperties(String propFile){
		try (FileInputStream in = new FileInputStream(propFile)) {
			prop.load(in);
			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Any missing template exits the process with code 3 before a handle is used, so the reads
     * below only run with a parsed template.
     */
    public void configureFromXML(String restoreTemplate) throws JDOMException, IOException {

        XMLOper templateHandle = null;
        if ( new File(restoreTemplate).exists() ) {
            templateHandle = new XMLOper(template);        
        }        
        else {
            msg.echo(msg.getMesg("NO_TEMPLATE"), restoreTemplate);
            System.exit(3);
        }
        
        d2dServer = templateHandle.getElementText("D2DServer");
        d2dServerProtocal = templateHandle.getAttributeValue("D2DServer", "protocal");
        // The port attribute must be an integer string, or parseInt throws NumberFormatException,
        // which ends in main's generic handler with exit 1.
        d2dServerPort = Integer.parseInt(templateHandle.getAttributeValue("D2DServer", "port"));
        jobDescription = templateHandle.getElementText("JobName");
        sessionLocation = templateHandle.getElementText("/RestoreTemplate/SessionLocation/Path");
        sessionLocationUsername = templateHandle.getElementText("/RestoreTemplate/SessionLocation/Username");
        sessionLocationPassword = templateHandle.getElementText("/RestoreTemplate/SessionLocation/Password");
        backupLocationInfo.setBackupDestLocation(sessionLocation);
        backupLocationInfo.setBackupDestUser(sessionLocationUsername);
        backupLocationInfo.setBackupDestPasswd(sessionLocationPassword);
        
        sourceMachine = templateHandle.getElementText("SourceMachine");
        recoverypointName = templateHandle.getElementText("Recoverypoint");
        recoverypointPassword = templateHandle.getElementText("RecoverypointPassword");
        // BMRRestore is tested first, so a template holding both elements is run as bare metal
        // restore.
        if(templateHandle.isChildElementExists("/RestoreTemplate", "BMRRestore"))
            restoreType = 0;
        else if(templateHandle.isChildElementExists("/RestoreTemplate", "FileLevelRestore"))
            restoreType = 1;
        
        if (restoreType == 1) {
            flFile = templateHandle.getElementText("/RestoreTemplate/FileLevelRestore/FLFileList");
            flOption = Integer.parseInt(templateHandle.getElementText("/RestoreTemplate/FileLevelRestore/FLOption"));
            flCreateRoot = Integer.parseInt(templateHandle.getElementText("/RestoreTemplate/FileLevelRestore/FLCreateRootDirectory"));
            flTargetType = Integer.parseInt(templateHandle.getElementText("/RestoreTemplate/FileLevelRestore/FLTargetType"));
            restoreTarget = new RestoreTarget();
            restoreTarget.setFileOption(flOption);
            // An FLCreateRootDirectory of 1 turns root creation off and any other number turns it
            // on; for the alternative target the CreateRootdirectory text read below replaces this
            // setting.
            if (flCreateRoot != 1) restoreTarget.setCreateRootDir(true);
            else restoreTarget.setCreateRootDir(false);
            if (flTargetType == 0) {
                restoreTarget.setRestoreToOriginal(true);
                restoreTarget.setDestination("/");
                flAlterTargetUser = templateHandle.getElementText("/RestoreTemplate/FileLevelRestore/RestoreToOriginal/FLOriginalTargetUser");
                flAlterTargetPassword = templateHandle.getElementText("/RestoreTemplate/FileLevelRestore/RestoreToOriginal/FLOriginalTargetPassword");
                restoreTarget.setUserName(flAlterTargetUser);
                restoreTarget.setPassword(flAlterTargetPassword);
                restoreTarget.setAddress(sourceMachine);
            }
            else if (flTargetType == 1) {
                flAlterTargetMachine = templateHandle.getElementText("/RestoreTemplate/FileLevelRestore/RestoreToAlternative/FLAlterTargetHostname");
                flAlterTargetUser = templateHandle.getElementText("/RestoreTemplate/FileLevelRestore/RestoreToAlternative/FLAlterTargetUser");
                flAlterTargetPassword = templateHandle.getElementText("/RestoreTemplate/FileLevelRestore/RestoreToAlternative/FLAlterTargetPassword");
                flAlterTargetFolder = templateHandle.getElementText("/RestoreTemplate/FileLevelRestore/RestoreToAlternative/FLAlterTargetFolder");
                restoreTarget.setAddress(flAlterTargetMachine);
                restoreTarget.setDestination(flAlterTargetFolder);
                restoreTarget.setRestoreToOriginal(false);
                restoreTarget.setUserName(flAlterTargetUser);
                restoreTarget.setPassword(flAlterTargetPassword);
                // new Boolean(String) is true only for "true" in any letter case; a missing
                // element or other text gives false.
                restoreTarget.setCreateRootDir(new Boolean(templateHandle.getElementText("/RestoreTemplate/FileLevelRestore/RestoreToAlternative/CreateRootdirectory")));                
            }
            // Added once, so file level restore always has exactly one target.
            restoreTargetList.add(restoreTarget);
            
        }
        else if (restoreType == 0) {
            List<Element> elementList = templateHandle.getChildElements("/RestoreTemplate/BMRRestore");
            for (int i = 0; i < elementList.size(); i++) {
                restoreTarget = new RestoreTarget();
                Element element = elementList.get(i);
                restoreTarget.setAddress(element.getAttributeValue("Address"));
                if (restoreTarget.getAddress().contains(":")) restoreTarget.setUseMac(true);
                else restoreTarget.setUseMac(false);
                restoreTarget.setNetwork_hostName(element.getChildText("BMRTargetHostname"));
                // contentBl is a shared scratch field; a missing BMRReboot or BMRDHCP child gives
                // false, so such a target does not reboot and uses the static IP fields.
                contentBl = new Boolean(element.getChildText("BMRReboot"));
                restoreTarget.setReboot(contentBl);
                contentBl = new Boolean(element.getChildText("BMRDHCP"));
                restoreTarget.setNetwork_isDHCP(contentBl);
                // Static network fields are read only when DHCP is off, and stay unset otherwise.
                if (!restoreTarget.isNetwork_isDHCP()) {
                    restoreTarget.setNetwork_ipAddress(element.getChildText("BMRStaticIP"));
                    restoreTarget.setNetwork_subnetMask(element.getChildText("BMRStaticSubNetMask"));
                    restoreTarget.setNetwork_gateway(element.getChildText("BMRStaticGateway"));
                }
                restoreTarget.setUserName(liveCDUser);
                restoreTarget.setPassword(liveCDPasswd);
                restoreTargetList.add(restoreTarget);
            }
        }
        else {
            msg.echo(msg.getMesg("SET_RESTORETYPE"), template);
            System.exit(3);
        }
        
        runJobNow = templateHandle.getElementText("RunJobNow");
        contentBl = new Boolean(runJobNow);
        startTime.setRunNow(contentBl);
        // Any RunJobNow text other than "true", including a missing element, means a scheduled
        // start, so RunJobOn must then hold five dash-separated numbers or parseInt or the array
        // access throws.
        if (!contentBl) {
            runJobOn = templateHandle.getElementText("RunJobOn");
            startTimeArray = runJobOn.split("-");
            startTime.setYear(Integer.parseInt(startTimeArray[0]));
            startTime.setMonth(Integer.parseInt(startTimeArray[1]));
            startTime.setDay(Integer.parseInt(startTimeArray[2]));
            startTime.setHour(Integer.parseInt(startTimeArray[3]));
            startTime.setMinute(Integer.parseInt(startTimeArray[4]));
        }

    }

	/**
	 * Needs client set and configureFromXML done; a missing session location or source machine
	 * exits with code 3 before anything is submitted.
	 */
	public void configureJobScript(){
		// When a job with the same name already exists, its template ID is reused; otherwise none
		// is set on the script.
		String templateId = D2D_Restore.this.getTemplateID(client, jobDescription);
		if (templateId != null ) {
		    jobscript.setTemplateID(templateId);
		}
		if (sessionLocation == null){
		    msg.echo(msg.getMesg("SET_SESSIONLOCATION"), template);
		    System.exit(3);
		}
		else {
			jobscript.setBackupLocationInfo(backupLocationInfo);
		}
		if (sourceMachine == null) {
		    msg.echo(msg.getMesg("SET_SOURCEMACHINE"), template);
		    System.exit(3);
		} else {
			jobscript.setMachine(sourceMachine);
		}
		
		if (restoreType == 1) {
			// file level restore
			jobscript.setRestoreType(D2D_Job.RESTORE_FILE);			
			recoverypoint.setEncryptAlgoName(recoverypointEcyptType);
			recoverypoint.setEncryptionPassword(recoverypointPassword);
			recoverypoint.setName(recoverypointName);
			// A list such as "/etc/hosts:/home/u" becomes two CatalogItems, each of type 0 and
			// dated at the time the script is built.
			flFileArray = flFile.split(":");
			List<CatalogItem> catalogItemList = new ArrayList<CatalogItem>();
			for (int index = 0; index < flFileArray.length; index++) {
				CatalogItem catalogItem = new CatalogItem();                               
				catalogItem.setPath(flFileArray[index]);                                    
				catalogItem.setType(0);      
				catalogItem.setDate(new Date());                  
				catalogItemList.add(catalogItem);                                          
			}                                                                              
			recoverypoint.setFileList(catalogItemList);
		}
		else {
			// bare metal restore
			jobscript.setRestoreType(D2D_Job.RESTORE_BMR);
			recoverypoint.setEncryptAlgoName(recoverypointEcyptType);
			recoverypoint.setEncryptionPassword(recoverypointPassword);
			recoverypoint.setName(recoverypointName);
		}
		
		jobscript.setRestoreTargetList(restoreTargetList);
		jobscript.setRecoveryPoint(recoverypoint);
		jobscript.setStartTime(startTime);
		// jobDescription is taken from JobName in the template and can be null there, so the
		// default "restore" is set again here.
		if (jobDescription != null) {
		    jobscript.setJobName(jobDescription);
		}
		else {
		    jobscript.setJobName("restore");
		}
        // These options are set to fixed off or empty values for every restore submitted by this
        // tool.
        jobscript.setEnableWakeOnLan(false);
        jobscript.setEstimateFileSize(false);
        jobscript.setExcludeTargetDisks("");
        jobscript.setLocalDevice("");
        jobscript.setLocalPath("");
        jobscript.setNewPassword("");
        jobscript.setNewUsername("");

	}

	/**
	 * Takes the first entry of the server's recovery point list, keeps its encryption algorithm in
	 * recoverypointEcyptType for configureJobScript, and checks the given password against it
	 * before returning its name; an empty list raises AutoException with the ERR_RP_INEXISTED
	 * message.
	 */
	public String getLatestRecoveryPoint(ILinuximagingService client, BackupLocationInfo location,
	        String machine, String sessionPassword) throws AutoException
	{
        List<RecoveryPoint> rpList = client.getRecoveryPointList(location, machine, null ,null);
        if (rpList.isEmpty())
        	throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_RP_INEXISTED), recoverypointName), null);
        recoverypointEcyptType = rpList.get(0).getEncryptAlgoName();
        rpList.get(0).setEncryptionPassword(sessionPassword);
        // This check runs before the name is returned, so any exception it raises reaches main's
        // handlers and nothing is submitted.
        client.checkRecoveryPointPasswd(location, machine, rpList.get(0), null);
        return rpList.get(0).getName();
	}
	
	/**
	 * Returns the template ID of the first job status whose name equals jobName, or null when none
	 * matches.
	 */
	private String getTemplateID(ILinuximagingService client, String jobName){
        JobStatus[] jobStatusList = client.getJobStatusList();

        for (JobStatus jobStatus : jobStatusList) {
        	if (jobStatus.getJobName().equals(jobName)){
        		return jobStatus.getTemplateID();
        	}
        }
		return null;	
	}

	/**
	 * Exit codes: 1 for usage or any caught error, 3 for template problems, 0 when the job is
	 * submitted, and with --wait 1 if any monitored job ends with a status other than 1.
	 */
	public static void main(String[] args) throws InterruptedException{
		boolean wait = false;
		new Client();
		D2D_Restore d2dRestore = new D2D_Restore();
		
		try{
			if (args.length == 0){
				d2dRestore.usage();
				System.exit(1);
			}
			for ( String arg : args){
				if ( arg.startsWith("--file")){
					// Keeps everything after the first "=", so "--file=/tmp/r.xml" gives
					// "/tmp/r.xml"; without an "=", indexOf is -1 and the whole argument is kept.
					d2dRestore.template = arg.substring(arg.indexOf("=") + 1, arg.length());					
				}
				else if (arg.equals("--wait")) {
				    wait = true;	
				}
				else if ( arg.startsWith("--d2dpassword=")){
					d2dRestore.setD2dPassword(arg.substring(arg.indexOf("=") + 1, arg.length()));	
				}
				else {
					d2dRestore.usage();
					System.exit(1);
				}
			}

			// Must come before the latest lookup and configureJobScript, since both read the
			// backup location, source machine and recovery point fields set here.
			d2dRestore.configureFromXML(d2dRestore.template);
			
			client = new Client(d2dRestore).getService();
			
			// replace for LatestRecoveyPoint
			if (d2dRestore.recoverypointName.toLowerCase().equals("latest")) {
			    // The name is compared in lower case, so "Latest" or "LATEST" also triggers the
			    // lookup.
			    d2dRestore.recoverypointName = d2dRestore.getLatestRecoveryPoint(client, d2dRestore.backupLocationInfo, 
			            d2dRestore.sourceMachine, d2dRestore.recoverypointPassword);
			}
			
			d2dRestore.configureJobScript();
			
			int result = client.submitRestoreJob(d2dRestore.jobscript);
			if (result == 0)
			    d2dRestore.msg.echo(d2dRestore.msg.getMesg("RESTORE_SUBMITED_SUCCESS"));
			else
			    d2dRestore.msg.echo(d2dRestore.msg.getMesg("RESTORE_SUBMITED_FAIL"));
			
			// Monitoring only happens after a successful submit.
			if (wait && result == 0 ) {
			    JobMonitor jobMonitor = new JobMonitor(client);
			    List<JobStatus> jobStatus = jobMonitor.waitSpecifiedJobsFinish(d2dRestore.jobscript);
			    for (JobStatus js : jobStatus) {
			        if (js.getStatus() != 1)
			            result = 1;
			        d2dRestore.msg.echo(js.getJobName() + " " + JobType.parse(js.getJobType()) + " job is " + JobStatusModel.parse(js.getStatus()) + ".");
			    }
			}
			System.exit(result);

		} 
		catch (JDOMParseException e){
            AutoException autoException = new AutoException("Incorrect xml format", AutoExceptionCode.ERR_XML);
		    d2dRestore.msg.echo("error: " + autoException.getFaultCode() + ": " + autoException.getMessage() + ": " + d2dRestore.msg.getMesg("CMD_" + autoException.getFaultCode()) + ": " + e.getMessage());
		    System.exit(1);
		} 
        catch (ServerSOAPFaultException e) { 
            //print service fault
            d2dRestore.msg.echo("error: " + e.getFault().getFaultCode() + ": " + e.getFault().getFaultString() + ": " + d2dRestore.msg.getMesg("ServiceError_" + e.getFault().getFaultCode()));
            System.exit(1);
        } 
        catch (WebServiceException e){
            //print service fault exception info
            d2dRestore.msg.echo("error: " + e.getMessage());
            System.exit(1);
        } 
        catch (Exception e){
            //print client exception info
            d2dRestore.msg.echo("error: " + e.getMessage());
            System.exit(1);
        } 

	}
}
