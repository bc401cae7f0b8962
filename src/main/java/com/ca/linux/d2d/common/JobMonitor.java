/*
 * Waits on jobs in a Linux imaging web service by polling its live job status list until the jobs
 * of interest leave the waiting (6) and running (5) states, then reads their final records from
 * the job history. The single-name waitSpecifiedJobsFinish overloads wrap one name into a list and
 * pass it to the list version, which can also restrict matches to one target server. The list
 * variants pause 3 seconds, poll every 5 seconds while collecting the IDs of jobs seen active, and
 * retry after a ServerSOAPFaultException. waitJob instead returns a phase or status code, and
 * waitAllJobsFinish waits on every job whatever its name.
 */
package com.ca.linux.d2d.common;

import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.data.BackupScript;
import com.ca.arcserve.linuximaging.webservice.data.JobStatus;
import com.ca.arcserve.linuximaging.webservice.data.RestoreScript;
import com.ca.arcserve.linuximaging.webservice.data.jobhistory.JobFilter;
import com.ca.arcserve.linuximaging.webservice.data.jobhistory.JobPagingConfig;
import com.sun.xml.ws.fault.ServerSOAPFaultException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class JobMonitor
{
   static Logger logger = Logger.getLogger(JobMonitor.class);
   /**
    * Sixty seconds, measured from the first poll in waitJob; a matching job listed outside states
    * 5 and 6 before it was ever seen active is polled again until this much time has passed, and
    * after that the method settles on -101.
    */
   private static final int WAIT_JOB_START_TIMEOUT = 60 * 1000;   
   protected ILinuximagingService client = null;
   /**
    * Used here only to echo progress and retry notices to standard output.
    */
   private Message msg = new Message();
   public JobMonitor(ILinuximagingService client)
   {
      this.client = client;
   }
   
   /**
    * The result holds the history records of matching jobs that were seen waiting or running, so
    * it is empty if the job ended before the first poll.
    */
   public List<JobStatus> waitSpecifiedJobsFinish( final BackupScript backupScript ) throws InterruptedException
   {
	   List<String> jobName = new ArrayList<String>();
	   jobName.add(backupScript.getJobName());
	   return waitSpecifiedJobsFinish(jobName);
   }   
   
   public List<JobStatus> waitSpecifiedJobsFinish( final RestoreScript restoreScript ) throws InterruptedException
   {
	   List<String> jobName = new ArrayList<String>();
	   jobName.add(restoreScript.getJobName());
	   return waitSpecifiedJobsFinish(jobName);
   }   
   
   /**
    * Returns null when no history record matched, otherwise the first match.
    */
   public JobStatus waitSpecifiedJobsFinish( final String jobName ) throws InterruptedException
   {
	   List<String> node = new ArrayList<String>();
	   node.add(jobName);
	   List<JobStatus> jobStatus = waitSpecifiedJobsFinish(node);
	   return jobStatus.isEmpty() ? null : jobStatus.get(0);
   }
   
   public JobStatus waitSpecifiedJobsFinish( final String jobName , final String nodeName) throws InterruptedException
   {
	   List<String> node = new ArrayList<String>();
	   node.add(jobName);
	   List<JobStatus> jobStatus = waitSpecifiedJobsFinish(node, nodeName);
	   return jobStatus.isEmpty() ? null : jobStatus.get(0);
   }   
   
   /**
    * A null nodeName hands off to the overload that ignores the server; otherwise the loop is the
    * same, with an extra exact match on target server.
    */
   public List<JobStatus> waitSpecifiedJobsFinish( final List<String> jobNameList, String nodeName ) throws InterruptedException
   {
	   if (nodeName != null){
		   boolean allJobFinish = false;
		   List<Long> jobID = new ArrayList<Long>();
		   // A name absent from the status list counts as finished, so without this pause a job
		   // submitted just before the call may not be listed yet and the loop would end on its
		   // first pass.
		   Thread.sleep(3000L);
               
		   while (!allJobFinish)
		   {
			   allJobFinish = true;
			   //prevent modify the job list when looping the job list
			   JobStatus[] jobStatusList;
			   try{
				   jobStatusList = client.getJobStatusList();
			   } catch( com.sun.xml.ws.fault.ServerSOAPFaultException ex) {
				   msg.echo("get the ConcurrentModificationException...");
				   allJobFinish = false;
				   // continue skips the 5-second sleep below, so after a fault the list is
				   // requested again at once.
				   continue;
			   }
			   if (jobStatusList != null)
			   for ( JobStatus jobStatus : jobStatusList)
			   {
				   if(jobNameList.contains(jobStatus.getJobName()) && nodeName.equals(jobStatus.getTargetServer()))
				   {
					   // 6: waiting, 5: running
					   if(jobStatus.getStatus() == 6 || jobStatus.getStatus() == 5)
					   {
						   // IDs are kept without duplicates; only these IDs are looked up in the
						   // history afterwards.
						   if( ! jobID.contains(jobStatus.getJobID())){
							   jobID.add(jobStatus.getJobID());
						   }
						   allJobFinish = false;
					   }
				   }
			   }
			   Thread.sleep(5000L);
		   }
		   List<JobStatus> finalJobStatus = new ArrayList<JobStatus>();
		   JobPagingConfig jpc = new JobPagingConfig();
		   JobFilter jf = new JobFilter();
		   // Only the first 30 history entries are fetched, with an empty filter, so a collected
		   // job whose record falls beyond index 29 is missing from the result.
		   jpc.setStartIndex(0);
		   jpc.setCount(30);
		   for ( JobStatus jobStatus : client.getJobHistoryList( jpc, jf).getData() )
		   {
			   if( jobID.contains( jobStatus.getJobID() ))
			   {
				   finalJobStatus.add(jobStatus);
			   }
		   }		   
		   return finalJobStatus;
	   }
	   return waitSpecifiedJobsFinish(jobNameList);
   }
   
  public List<JobStatus> waitSpecifiedJobsFinish( final List<String> jobNameList ) throws InterruptedException
   {
	   boolean allJobFinish = false;
	   List<Long> jobID = new ArrayList<Long>();
	   Thread.sleep(3000L);
               
	   while (!allJobFinish)
	   {
		   allJobFinish = true;
		   //prevent modify the job list when looping the job list
		   try{
			   JobStatus[] jobStatusList = client.getJobStatusList();
			   
			   if (jobStatusList != null)
			   {
			   for ( JobStatus jobStatus : jobStatusList)
			   {
				   // Matching uses List.contains, so names must be equal including case, unlike
				   // waitJob.
				   if(jobNameList.contains(jobStatus.getJobName()))
				   {
					   // 6: waiting, 5: running
					   if(jobStatus.getStatus() == 6 || jobStatus.getStatus() == 5)
					   {
						   if( ! jobID.contains(jobStatus.getJobID())){
							   jobID.add(jobStatus.getJobID());
						   }
						   allJobFinish = false;
					   }
				   }
			   }
			   }
			   // The sleep sits inside the try, so a fault skips it and the next poll follows
			   // immediately.
			   Thread.sleep(5000L);
		   } catch( com.sun.xml.ws.fault.ServerSOAPFaultException ex) {
			   msg.echo("get the ConcurrentModificationException...");
			   allJobFinish = false;
		   }

	   }
	   List<JobStatus> finalJobStatus = new ArrayList<JobStatus>();
	   JobPagingConfig jpc = new JobPagingConfig();
	   JobFilter jf = new JobFilter();
	   jpc.setStartIndex(0);
	   jpc.setCount(30);
	   for ( JobStatus jobStatus : client.getJobHistoryList( jpc, jf).getData() )
	   {
		   if( jobID.contains( jobStatus.getJobID() ))
		   {
			   finalJobStatus.add(jobStatus);
		   }
	   }		   
	   return finalJobStatus;
   }
   /*
   * wait job finish or ready to use
   * if waitReadyToUse is true will wait the ready to use phase
   * if waitReadyToUseScript is also true will wait the ready to use phase after a script (86 or 87)
   * otherwise will wait the job finish
   * returns -101 if the job does not start within WAIT_JOB_START_TIMEOUT
   */
   public int waitJob( final String jobName, boolean waitReadyToUse, boolean waitReadyToUseScript)
   {
       // Example: with waitReadyToUse false, a job seen running and then listed with any other
       // status ends the loop with ret 0; the history query filtered by its ID then sets ret to
       // its final status.
       logger.info("start to wait job complete. " + jobName);
	   boolean allJobFinish = false;
       int ret = 0;
       long jobID = 0;
	   try
	   {
		   // Interruption is swallowed here and at the later sleep, so it never ends the wait
		   // early.
		   Thread.sleep(3000L);
	   }
	   catch( InterruptedException e )
	   {
	   }
       long starttime = System.currentTimeMillis();
       boolean started = false;
       
	   while (!allJobFinish)
	   {
		   allJobFinish = true;
		   //prevent modify the job list when looping the job list
		   try{
			   JobStatus[] jobStatusList = client.getJobStatusList();
			   
			   if (jobStatusList != null)
			   {
			   for ( JobStatus jobStatus : jobStatusList)
			   {
				   if(jobName.equalsIgnoreCase(jobStatus.getJobName()))
				   {
					   // 6: waiting, 5: running
					   if(jobStatus.getStatus() != 6 && jobStatus.getStatus() != 5)
					   {
						   long current = System.currentTimeMillis();
						   // Before the job is seen active, a non-active listing means not yet
						   // started; after that, it means finished and the loop ends.
						   if(!started)
						   {
							   long waittime = current - starttime;
							   if(waittime < WAIT_JOB_START_TIMEOUT)
							   {
								   logger.warn("Wait job started job name " + jobStatus.getJobName() + " wait time " + waittime);
								   allJobFinish = false;
							   }
							   else{
								   logger.error("Wait job finished timeout.");
								   // allJobFinish stays true, so the loop ends; the history lookup
								   // below can still replace -101 if an entry with this name is
								   // found.
								   ret = -101;
							   }
						   }
					   }
					   else
                       {
                           started = true;
                           jobID = jobStatus.getJobID();
						   if(waitReadyToUse == true) {
							   if(waitReadyToUseScript == true){
								   // Phases 86 and 87 end the wait only when both flags are true;
								   // waitReadyToUseScript has no effect when waitReadyToUse is
								   // false.
								   if(jobStatus.getJobPhase() == 86   
									   || jobStatus.getJobPhase() == 87 )
								   {
									   logger.info("waitJob ready to use after script " + jobStatus.getJobPhase());
									   allJobFinish = true;
									   ret = jobStatus.getJobPhase();									   
								   }
								   else{
									   allJobFinish = false;
								   }
							   }else
							   {
								   if(JobStatus.isReadyToUse(jobStatus.getJobPhase())) {
									   logger.info("waitJob ready to use " + jobStatus.getJobPhase());
									   allJobFinish = true;
									   ret = jobStatus.getJobPhase();
								   }
								   else{
									   allJobFinish = false;
								   }
							   }
						   }
						   else{
							   allJobFinish = false;
						   }
                       }
				   }
			   }
			   } // if (jobStatusList != null)
			   try{
				   Thread.sleep(5000L);
			   } catch(InterruptedException e) {
				   e.printStackTrace();
			   }

		   } catch( com.sun.xml.ws.fault.ServerSOAPFaultException ex) {
			   msg.echo("get the ConcurrentModificationException...");
			   allJobFinish = false;
		   }
           
	   }
        logger.info("waitJob jobid " + jobID);
        logger.info("waitJob before query jobhistory ret " + ret);        
        
       // Unless JobStatus.isReadyToUse accepts ret, ret becomes the status of the last history
       // entry with this name, if there is one.
       if(JobStatus.isReadyToUse(ret) == false){
			JobPagingConfig jpc = new JobPagingConfig();
			JobFilter jf = new JobFilter();
           // A zero ID means the job was never seen active, so the query is unfiltered and the
           // last name match among the first 30 entries wins.
           if( jobID != 0)
           {
               jf.setJobId(jobID);
           }
			jpc.setStartIndex(0);
			jpc.setCount(30);			                   
			List<JobStatus> result = client.getJobHistoryList(jpc, jf).getData();
			if( result != null)
			{
				for ( JobStatus jobStatus : result)
				{
					if(jobName.equalsIgnoreCase(jobStatus.getJobName())){
						ret = jobStatus.getStatus();
					}
				}
			}
       }
       logger.info("waitJob ret " + ret);
        return ret;
   }
   /**
    * Waits on every job listed as waiting or running, whatever its name, echoing each one; it
    * sleeps 1 second per active job on each pass instead of a fixed interval, and a fault from the
    * service is not caught.
    */
   public void waitAllJobsFinish() throws InterruptedException
   {
	   boolean allJobFinish = false;
	   Thread.sleep(3000L);

	   while (!allJobFinish)
	   {
		   allJobFinish = true;
		   JobStatus[] jobStatusList = client.getJobStatusList();
		   if (jobStatusList != null)
		   {
		   for ( JobStatus jobStatus : jobStatusList)
		   {
			   if(jobStatus.getStatus() == 6)
			   {
					   msg.echo(jobStatus.getJobName() + "(id=" + jobStatus.getJobID() + ") is waiting.");
					   allJobFinish = false;
					   Thread.sleep(1000L);
			   }
			   else if( jobStatus.getStatus() == 5){
				   msg.echo(jobStatus.getJobName() + "(id=" + jobStatus.getUuid() + ") is running.");
				   allJobFinish = false;
				   Thread.sleep(1000L);				   
			   }
		   }
		   }
               
	   }
   }
   
   public static void main(String[] args) {
   }
}
