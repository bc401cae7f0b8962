/*
 * Command-line driver for bare-metal recovery that either submits a BMR restore job built from a
 * template file or writes a blank template for the user to fill in. main picks the task from the
 * arguments, or from a file named bmrcfg when there are none. For a submission it connects to the
 * server, lets RestoreService validate the input and build the RestoreScript, checks that the
 * recovery point holds the root volume and, when one exists, the boot volume, then submits the
 * job. With --wait it waits through JobMonitor and turns the final job status into an exit code
 * from 0 to 4; with a taskIndex other than 1 or 2, main returns without calling exit.
 */
package com.ca.linux.d2d;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.Util;
import com.ca.arcserve.linuximaging.webservice.data.RestoreScript;
import com.ca.linux.d2d.common.AutoException;
import com.ca.linux.d2d.common.AutoExceptionCode;
import com.ca.linux.d2d.common.Client;
import com.ca.linux.d2d.common.CommonOpr;
import com.ca.linux.d2d.common.D2D_Task;
import com.ca.linux.d2d.common.JobMonitor;
import com.ca.linux.d2d.common.RestoreService;
import com.sun.xml.ws.fault.ServerSOAPFaultException;

import java.io.IOException;
import java.net.ConnectException;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

//Usage: d2dbmr --template=<config_file_path>
//               --wait 	 # the CLI will wait for restore job to finish
//               --createtemplate=cfg_file_path    # Create a template file
public class D2D_Bmr extends D2D_Task {
	static Logger logger = Logger.getLogger(D2D_Bmr.class);
	
    /**
     * Template path taken from --template= or --createtemplate=, or bmrcfg when run with no
     * arguments.
     */
    private String configFilePath = null;

    static {
        // Runs once when the class is initialised, before main; if the native library cannot be
        // loaded, the program stops before any argument is read.
        System.loadLibrary("NativeFacade");
    }

    public D2D_Bmr() {
        // The server URL is set during construction, so it is already in place when main builds a
        // Client from this object.
        setServerURL();
    }

    public static void main(String[] args)
    {
        RestoreService rs = null;

        D2D_Bmr d2dBmr = new D2D_Bmr();

        boolean waitCurrentJob = false;
        // With no arguments, whether the file bmrcfg exists decides between printing the usage and
        // submitting with bmrcfg as the template.
        if (args.length == 0 && !CommonOpr.isFileExisted("bmrcfg"))
        {
            d2dBmr.usage();
            System.exit( 1 );
        }
        else if(args.length == 0 && CommonOpr.isFileExisted("bmrcfg"))
        {
        	d2dBmr.configFilePath = "bmrcfg";
        	d2dBmr.taskIndex = 1;	                	
        }
        //if the command line contains some argument.
        else if (args.length != 0)
        {//To see if the argument entered by user is included in the command list
            // Options are read left to right, so a later --template= or --createtemplate=
            // overwrites the task and path of an earlier one; e.g. --createtemplate=a --template=b
            // submits from b.
            for (String arg : args) 
            {
            	if(arg.startsWith("--createtemplate="))
            	{
            		d2dBmr.setTaskIndex(2);  	   
            		d2dBmr.configFilePath = arg.substring(arg.indexOf("=") + 1, arg.length());              		
            	}  
            	else if(arg.startsWith("--template="))
            	{
                	d2dBmr.setTaskIndex(1);	               	
                    d2dBmr.configFilePath = arg.substring(arg.indexOf("=") + 1, arg.length());
            	}
                else if (arg.equals("--wait"))
                {
                	waitCurrentJob = true;
                }
                else
                {
                	d2dBmr.usage();
                	System.exit( 1 );
                }
            }//end for
        }//end command line contains argument
        
   
        // A taskIndex other than 1 or 2 matches neither branch, and main returns without an
        // explicit exit code.
        if(d2dBmr.taskIndex == 1)
        {
			try
			{
				logger.info("Start to submit bmr...");
				ILinuximagingService client = new Client(d2dBmr).getService();
				
				// An empty path, such as --template= with nothing after it, is rejected with a
				// message naming --template; a null path uses the no-argument RestoreService
				// instead.
				if (d2dBmr.configFilePath != null && d2dBmr.configFilePath.equals(""))
				{
					throw new AutoException(String.format(d2dBmr.msg.getMesg("CMD_"+AutoExceptionCode.ERR_INCORRECT_INPUT),"--template"),null);
				}

				//get restore script
				if(d2dBmr.configFilePath == null)
				{
			    	rs = new RestoreService();
				}
				else
				{
					// 21 is the BMR restore job type
					rs = new RestoreService(CommonOpr.getFilePath(d2dBmr.configFilePath), D2D_Job.RESTORE_BMR);
				}
				
			    //validate the input for BMR
				rs.validateInput4BMR(client);
				
				// Validation runs before the script is built, and the built script carries the
				// recovery point that the next checks inspect.
				RestoreScript restoreScript = rs.getRestoreScript(client);  
	    		
				logger.info("Got the restore script for bmr...");
				//check the root and boot volume is backup or not
				if(restoreScript.getRecoveryPoint().getRootVolumeBackupFlag() == 0)
				{
        			// A root-volume backup flag of 0 stops the run before anything is submitted to
        			// the server.
        			throw new AutoException("root volume is not backup.", AutoExceptionCode.ERR_ROOT_NOT_BACKUP);
				}
				else
				{
					// The boot volume is required only when its exist flag is 1, so a recovery
					// point with no separate boot volume passes even with a boot backup flag of 0.
					if(restoreScript.getRecoveryPoint().getBootVolumeExistFlag() == 1 && 
					   restoreScript.getRecoveryPoint().getBootVolumeBackupFlag() == 0)
					{
            			throw new AutoException("boot volume is not backup.", AutoExceptionCode.ERR_BOOT_NOT_BACKUP);
					}
				}
	    		
				logger.info("Start to submit the restore job...");
	    		// A result of 0 means the submit succeeded; any other value prints the failure
	    		// message with the job name and exits 1.
	    		int status = client.submitRestoreJob(restoreScript);
			    
	    		
	   			if(status == 0)
	   			{
					if (waitCurrentJob)
					{
						// Only the first restore target is checked. Instant BMR without automatic
						// data restore waits for the ready-to-use state, and also for the
						// ready-to-use script when the script names one; every other setup waits
						// for the job to finish.
						if(restoreScript.getRestoreTargetList().get(0).isEnableInstanceBMR() && !restoreScript.getRestoreTargetList().get(0).isAutoRestoreData())
						{
							status = d2dBmr.waitReadyToUse(client, restoreScript.getJobName(), !StringUtil.isEmptyOrNull(restoreScript.getTargetScriptReadyForUseJob()));
						}
						else
							status = d2dBmr.waitJobToFinish(client, restoreScript.getJobName());

						// The result is printed before the exit code is chosen: canceled exits 2,
						// 84 to 86 exit 3, 87 exits 4, 1 exits 0, and anything else exits 1; e.g.
						// status 85 prints "ready to use" and exits 3.
						d2dBmr.printJobResult(restoreScript.getJobName(), status);
						
						// 2: canceled, 84-86: ready to use, 87: ready to use script failed, 1: finished
					    if (status == 2)
						{
					        System.exit(2);
						}
					    else if (status == 84 || 
					    		status == 85 ||
					    		status == 86)
						{
					    	System.exit(3);
						}
					    else if (status == 87)
						{
					    	System.exit(4);
						}
						else if(status == 1)
					    	System.exit(0);
					    else
						{
					    	System.exit(1);
						}
					}
					else
					{
						// Without --wait, the run ends right after a successful submit, printing
						// the job name and exiting 0.
						d2dBmr.msg.echo(d2dBmr.msg.getMesg("CMD_"+AutoExceptionCode.INFO_RESTORE_SUBMIT_SUCCESS), 
				   	                   		restoreScript.getJobName());
			       	    System.exit(0);
					}
		        }
		        else
		        {
		        	d2dBmr.msg.echo(d2dBmr.msg.getMesg("CMD_"+AutoExceptionCode.INFO_RESTORE_SUBMIT_FAIL), 
		        			   restoreScript.getJobName());
			   	    System.exit(1);
			    }
			//end try
		} catch (AutoException e) {
			logger.error(e);
			// A null fault code marks an exception created with a finished message, like the
			// --template and file-creation errors, so its message is printed as is; otherwise the
			// code selects a CMD_ message.
			if (e.getFaultCode()==null)
				d2dBmr.msg.echo(e.getMessage());
			else
				d2dBmr.msg.echo(d2dBmr.msg.getMesg("CMD_"+e.getFaultCode()));
			System.exit( 1 );
	    }
        catch (ServerSOAPFaultException e)
	    {
			logger.error(e);
			// The server's SOAP fault string is shown to the user unchanged.
			d2dBmr.msg.echo(e.getFault().getFaultString());						
		    System.exit( 1 );
	    }
		catch(WebServiceException e){
			logger.error(e);
			// A ConnectException cause gets the connect-server message; other web service errors
			// get the general message, and their detail goes only to the log.
			if(e.getCause() instanceof ConnectException){
				d2dBmr.msg.echo(d2dBmr.msg.getMesg("CMD_"+AutoExceptionCode.ERR_CONNECT_SERVER));
			}
			else {
				logger.info(e.getMessage());
				d2dBmr.msg.echo(d2dBmr.msg.getMesg("CMD_"+AutoExceptionCode.ERR_GENERAL));
			}
			System.exit(1);
		}
		catch (Exception e) {
			logger.error(e);
			d2dBmr.msg.echo(d2dBmr.msg.getMesg("CMD_"+AutoExceptionCode.ERR_GENERAL));
			System.exit( 1 );
		}
	} //end task = 1
      else if(d2dBmr.taskIndex == 2)	    
      {
    	  try
    	  {	
    		  //create template file
      		  StringBuffer sbuf = new StringBuffer();
		      
		      // The whole template is built in memory and written in one call. Keys without a
		      // leading # are the ones the header calls required: storage_location_type,
		      // restore_target, guest_network, guest_ip and guest_netmask.
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("# Template file for d2dbmr").append("\n");
		      sbuf.append("# Parameters without hash prefix are must have parameters").append("\n");
		      sbuf.append("# All passwords must be encrypted using d2dutil").append("\n");
		      sbuf.append("#########################################################").append("\n\n");
		      
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("# avoid blank in 'job_name'").append("\n");
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("#job_name = ").append("\n\n");
		      
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("# storage_location_type: 'nfs' or 'cifs' or 'rps' or 's3'").append("\n");
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("storage_location_type = ").append("\n\n");
		      
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("# Information about shared folder backups (e.g. nfs or cifs)").append("\n");
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("#storage_location = ").append("\n");
		      sbuf.append("#storage_username = ").append("\n");
		      sbuf.append("#storage_password = ").append("\n\n");
		      
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("# Information about RPS backups").append("\n");
		      sbuf.append("# rps_server_protocol: 'http' or 'https'").append("\n");
		      sbuf.append("# rps_server_port: default is 8014").append("\n");
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("#rps_server = ").append("\n");
		      sbuf.append("#rps_server_username = ").append("\n");
		      sbuf.append("#rps_server_password = ").append("\n");
		      sbuf.append("#rps_server_protocol = ").append("\n");
		      sbuf.append("#rps_server_port = 8014").append("\n");
		      sbuf.append("#rps_server_datastore = ").append("\n\n");
		      
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("# Select a node and recovery point for recovery").append("\n");
		      sbuf.append("# source_node: Node name").append("\n");
		      sbuf.append("# recovery_point: 'last' means last recovery point for the node").append("\n");
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("#source_node = ").append("\n");
		      sbuf.append("#recovery_point = ").append("\n");
		      sbuf.append("#encryption_password = ").append("\n\n");
		      
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("# Information about restore target").append("\n");
		      sbuf.append("# restore_target: Ip/Mac address").append("\n");
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("restore_target = ").append("\n\n");
		      
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("# Settings about guest OS").append("\n");
		      sbuf.append("# guest_network: 'static' or 'dhcp'").append("\n");
		      sbuf.append("# guest_ip: only required for static IP").append("\n");
		      sbuf.append("# guest_netmask: only required for static IP").append("\n");
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("guest_network = ").append("\n");
		      sbuf.append("guest_ip = ").append("\n");
		      sbuf.append("guest_netmask = ").append("\n");
		      sbuf.append("#guest_gateway = ").append("\n");
		      sbuf.append("#guest_dns = ").append("\n");
		      sbuf.append("#guest_hostname = ").append("\n");
		      sbuf.append("#guest_reboot = yes|no").append("\n");
		      sbuf.append("#guest_reset_username = ").append("\n");
		      sbuf.append("#guest_reset_password = ").append("\n\n");
		      
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("# Additional settings for recovery").append("\n");
		      sbuf.append("# enable_instant_restore: 'yes' or 'no'").append("\n");
		      sbuf.append("# auto_restore_data: 'yes' or 'no'").append("\n");
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("#enable_instant_restore = ").append("\n");
		      sbuf.append("#auto_restore_data = ").append("\n\n");
		      
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("# pre/post scripts").append("\n");
		      sbuf.append("#########################################################").append("\n");
		      sbuf.append("#script_pre_job_server = ").append("\n");
		      sbuf.append("#script_post_job_server = ").append("\n");
		      sbuf.append("#script_pre_job_client = ").append("\n");
		      sbuf.append("#script_post_job_client = ").append("\n");
		      sbuf.append("#script_ready_to_use = ").append("\n");
		      
		      //write the sbuf to the cfg file
		      try {
				// The path is used as given. Exit 0 follows only a successful write; an
				// IOException becomes an AutoException with a formatted message and no fault code,
				// which the handler below prints directly.
				Util.saveFile(d2dBmr.configFilePath, sbuf.toString());
				System.exit(0);
		      } catch (IOException e) {
	        	throw new AutoException(String.format(d2dBmr.msg.getMesg("CMD_"+AutoExceptionCode.ERR_CREATE_FILE),
                        d2dBmr.configFilePath), null);
		      }
    	  }
    	  catch(AutoException e)
    	  {
			logger.error(e);
			if(e.getFaultCode() == null)
			{
				d2dBmr.msg.echo(e.getMessage());
			}
			else
			{
				d2dBmr.msg.echo(d2dBmr.msg.getMesg("CMD_"+e.getFaultCode()));
			}
			System.exit( 1 );
    	  }
    	  catch (ServerSOAPFaultException e)
		  {
			  logger.error(e);
			  d2dBmr.msg.echo(e.getFault().getFaultString());						
			  System.exit(1);
		  }
		  catch(WebServiceException e){
			  logger.error(e);
			  if(e.getCause() instanceof ConnectException){
				  d2dBmr.msg.echo(d2dBmr.msg.getMesg("CMD_"+AutoExceptionCode.ERR_CONNECT_SERVER));
			  }
				else {
					logger.error(e.getMessage());
					d2dBmr.msg.echo(d2dBmr.msg.getMesg("CMD_"+AutoExceptionCode.ERR_GENERAL));
				}
			  System.exit(1);
		  }
    	  catch (Exception e) 
    	  {
    		  logger.error(e);
    		  d2dBmr.msg.echo(d2dBmr.msg.getMesg("CMD_"+AutoExceptionCode.ERR_GENERAL));
    		  System.exit(1);
    	  }
		
	  }//end task = 2
	}//end main
  
    /**
     * Waits until the named job ends and returns its final status, passing false for both flags,
     * unlike waitReadyToUse. An InterruptedException reaches main's generic handler and ends the
     * run with the general error and exit code 1.
     */
    private int waitJobToFinish(ILinuximagingService client, String waitJobNameList) throws InterruptedException
    {
       
    	JobMonitor jobMonitor = new JobMonitor(client);
    	
    	return jobMonitor.waitJob(waitJobNameList, false, false);
        
    }

    /**
     * Same wait as waitJobToFinish, but with the second flag true and the third set by whether a
     * ready-to-use script is configured; main turns the returned status into an exit code.
     */
    private int waitReadyToUse(ILinuximagingService client, String waitJobName, boolean waitReadyToUseScript) {
        JobMonitor jobMonitor = new JobMonitor(client);
        return jobMonitor.waitJob(waitJobName, true, waitReadyToUseScript);
        
    }
    
	/**
	 * Starts from "successful", which only status 1 keeps; e.g. status 5 prints "failed" and 86
	 * prints "ready to use".
	 */
	private void printJobResult(String jobName, int status)
	{
		// 2: canceled, 84-86: ready to use, 87: ready to use script failed, 1: finished
		String strStatus = "successful";
		if (status == 2)
		{
			strStatus = "canceled";
		}
		else if (status == 84 || 
				status == 85 ||
				status == 86)
		{
			strStatus = "ready to use";
		}
		else if (status == 87)
		{
			strStatus = "failed to run ready to use script";
		}
		else if (status != 1)
		{
			strStatus = "failed";
		}

		msg.echo(msg.getMesg("JOB_RESULT_DETAIL"), jobName, strStatus);
	}
    
  //usage of this D2D_Bmr class
    public void usage(){
    	// Only the usage label comes from the message catalogue; the option text is fixed.
    	msg.echo(msg.getMesg("CMD_"+AutoExceptionCode.INFO_USAGE)+": d2dbmr <--template=cfg_file_path> [--wait]");
    	msg.echo("              <--createtemplate=cfg_file_path>");
    }	
      
}
