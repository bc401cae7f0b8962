/*
 * Command-line tool that fetches one backup job's activity log from a Linux imaging web service
 * and prints it as comma-separated text or as an HTML table. main parses --key=value arguments
 * into the inherited connection fields and into the static jobId and outFormat, and a --show
 * argument selects task 1. Task 1 builds a service client from this object. showActivityLogs then
 * pulls every page of matching entries and hands the combined list to presentActivityLog. Each
 * failure is reported through a message key prefixed with CMD_ and ends the process with status 1.
 */
package com.ca.linux.d2d;

import com.ca.arcflash.common.SecurityUtil;
import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.data.log.ActivityLog;
import com.ca.arcserve.linuximaging.webservice.data.log.LogFilter;
import com.ca.arcserve.linuximaging.webservice.data.log.LogPagingConfig;
import com.ca.arcserve.linuximaging.webservice.data.log.LogPagingResult;
import com.ca.arcserve.linuximaging.webservice.data.log.Severity;
import com.ca.linux.d2d.common.AutoException;
import com.ca.linux.d2d.common.AutoExceptionCode;
import com.ca.linux.d2d.common.Client;
import com.ca.linux.d2d.common.D2D_Task;
import com.sun.xml.ws.fault.ServerSOAPFaultException;

import java.net.ConnectException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

public class D2D_Log extends D2D_Task {

	static Logger logger = Logger.getLogger(D2D_Log.class);
	/**
	 * Job id exactly as typed after --show=; main checks that it is non-empty and converts it to
	 * int only when task 1 runs.
	 */
	private static String jobId; 
	/**
	 * 1 selects text output and 2 selects HTML; text is the default when no --format is given.
	 */
	private static int outFormat = 1;
	
	@Override
	public void usage() {
		msg.echo(msg.getMesg("CMD_" + AutoExceptionCode.INFO_USAGE)+": d2dlog <--show=job_id> [--format=text/html]");
	}
	
	/**
	 * Requests entries of every severity for one job, starting at index 0 with a page size of 100.
	 * A null result on the first request is reported as ERR_NO_LOG, while a null result on a later
	 * page just ends the paging.
	 */
	public void showActivityLogs(ILinuximagingService client, int jobId, int outFormat) throws AutoException{
		LogFilter logFilter = new LogFilter();
		logFilter.setJobId(jobId);
		logFilter.setSeverity(Severity.All);
		
		LogPagingConfig logPagingConfig = new LogPagingConfig();
		logPagingConfig.setCount(100);
		logPagingConfig.setStartIndex(0);
		
		LogPagingResult logPagingResult = client.getLogList(logPagingConfig, logFilter);
		if(null == logPagingResult){
			throw new AutoException("No such activity log.", AutoExceptionCode.ERR_NO_LOG);
		}
		
		List<ActivityLog> logList = logPagingResult.getData();
		// the log comes a page of 100 lines at a time: the next page until one is not full
		List<ActivityLog> page = logList;
		while (page != null && page.size() == logPagingConfig.getCount()) {
			// The next start index is the count already gathered, because each page is appended to
			// logList. After two full pages of 100 the third request starts at 200, and if it
			// returns 37 entries the loop ends with 237.
			logPagingConfig.setStartIndex(logList.size());
			logPagingResult = client.getLogList(logPagingConfig, logFilter);
			page = logPagingResult == null ? null : logPagingResult.getData();
			if (page != null)
				logList.addAll(page);
		}
		
		presentActivityLog(logList, outFormat);
	}
	
	
	/**
	 * Values other than 1 or 2 print nothing. Both layouts emit the columns in the order job id,
	 * job name, node name, time, message.
	 */
	private void presentActivityLog(List<ActivityLog> logList, int outFormat) {
		switch(outFormat){
		case 1:
			msg.echo(msg.getMesg("LOG_DISPLAY_TEXT_HEAD"));
			for(ActivityLog log : logList){
				String jobId = Long.toString(log.getJobID());
				String jobName = log.getJobName();
				// Entry time is in seconds; multiplying by the long literal 1000L gives
				// milliseconds in long arithmetic, so 1700000000 becomes 1700000000000 for Date.
				Date date = new Date(log.getTime() * 1000L);
				// Uses the short date and short time style of the default locale.
				DateFormat shotDateFormat = DateFormat.getDateTimeInstance(
						DateFormat.SHORT, DateFormat.SHORT);
				String time = shotDateFormat.format(date);
				String nodeName = log.getTargetName();
				String message = log.getMessage();
				msg.echo("%s, %s, %s, %s, %s \n",jobId,jobName,nodeName,time,message);
			}
			break;
		case 2:
			msg.echo("<table border=\"1\">");
			msg.echo(msg.getMesg("LOG_DISPLAY_HTML_HEAD"));
			for(ActivityLog log : logList){
				String jobId = Long.toString(log.getJobID());
				String jobName = log.getJobName();
				Date date = new Date(log.getTime() * 1000L);
				DateFormat shotDateFormat = DateFormat.getDateTimeInstance(
						DateFormat.SHORT, DateFormat.SHORT);
				String time = shotDateFormat.format(date);
				String nodeName = log.getTargetName();
				String message = log.getMessage();
				msg.echo("<tr><td>%s</td><td>%s</td><td>%s</td><td>%s</td><td>%s</td></tr> \n",jobId,jobName,nodeName,time,message);
			}
			msg.echo("</table>");
			break;
		}
		
	}

	/**
	 * Exit status 1 marks both usage errors and failures; with no arguments only the usage line is
	 * printed.
	 */
	public static void main(String[] args) {
		try {
			SecurityUtil.prepareTrustAllSSLEnv();
		} catch (KeyManagementException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (KeyStoreException e1) {
			e1.printStackTrace();
		}
		
		D2D_Log d2dLog = new D2D_Log();
		if (args.length == 0) {
			d2dLog.usage();
			System.exit(1);
		}
		// Arguments are processed in order, so a repeated option keeps its last value. Any unknown
		// argument, or a --format value other than text or html, prints usage and exits.
		for(String arg : args){
			if(arg.startsWith("--server=")){
				d2dLog.d2dServer = arg.substring(arg.indexOf("=")+1, arg.length());
			}else if(arg.startsWith("--port=")){
				d2dLog.d2dServerPort = Integer.parseInt(arg.substring(arg.indexOf("=")+1, arg.length()));
			}else if(arg.startsWith("--protocal=")){
				d2dLog.d2dServerProtocal = arg.substring(arg.indexOf("=")+1, arg.length());
			} else if (arg.startsWith("--show=")) {
				// Only --show selects task 1; when taskIndex is 0 the switch below prints usage
				// and exits.
				d2dLog.setTaskIndex(1);
				jobId = arg.substring(arg.indexOf("=")+1, arg.length());
			} else if (arg.startsWith("--format=")){
				if(arg.substring(arg.indexOf("=")+1, arg.length()).toLowerCase().equals("text")){
					outFormat = 1;
				}else if(arg.substring(arg.indexOf("=")+1, arg.length()).toLowerCase().equals("html")){
					outFormat = 2;
				}else{
					d2dLog.usage();
					System.exit(1);
				}
			} else if (arg.startsWith("--d2dpassword=")) {
				d2dLog.setD2dPassword(arg.substring(arg.indexOf("=")+1, arg.length()));
			}else{
				d2dLog.usage();
				System.exit(1);
			}
		}
		
		try {
			switch (d2dLog.taskIndex)
	        {
		        case 0:
		        	d2dLog.usage();
		        	System.exit(1);
		        	break;
		       
		        case 1:       
		        			if(D2D_Log.jobId == null || D2D_Log.jobId.equals("") || outFormat == 0){
			        			throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
			        		}
			        		ILinuximagingService client = new Client(d2dLog).getService();
			        		// A non-numeric job id makes Integer.valueOf throw
			        		// NumberFormatException, which reaches the generic handler and prints
			        		// ERR_GENERAL.
			        		d2dLog.showActivityLogs(client, Integer.valueOf(D2D_Log.jobId),D2D_Log.outFormat);
			       
			        	break;

		        default:
		        	return;
		      }
		} catch (AutoException e) {
			logger.error(e);
			d2dLog.msg.echo(d2dLog.msg.getMesg("CMD_" + e.getFaultCode()));
			System.exit(1);
		} catch (ServerSOAPFaultException e){
			logger.error(e);
			d2dLog.msg.echo(e.getFault().getFaultString()); 
			System.exit(1);
		} catch ( WebServiceException e ){
			logger.error(e);
			// A ConnectException cause means the server could not be reached, so it gets its own
			// message; other web service errors fall back to ERR_GENERAL.
			if(e.getCause() instanceof ConnectException ){
				d2dLog.msg.echo(d2dLog.msg.getMesg("CMD_" + AutoExceptionCode.ERR_CONNECT_SERVER));
			}else{
				d2dLog.msg.echo(d2dLog.msg.getMesg("CMD_" + AutoExceptionCode.ERR_GENERAL));
			}
			System.exit(1);
		} catch (Exception e) {
			logger.error(e);
			d2dLog.msg.echo(d2dLog.msg.getMesg("CMD_" + AutoExceptionCode.ERR_GENERAL));
			System.exit(1);
		}
		
	}

}
