/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.JobStatus: a job's state on one node. */
package com.ca.arcserve.linuximaging.webservice.data;

public class JobStatus extends JobScript {
	private long jobID;
	private int status;
	private int jobPhase;
	private String targetServer;

	public long getJobID() {
		return jobID;
	}

	public void setJobID(long jobID) {
		this.jobID = jobID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getJobPhase() {
		return jobPhase;
	}

	public void setJobPhase(int jobPhase) {
		this.jobPhase = jobPhase;
	}

	public String getTargetServer() {
		return targetServer;
	}

	public void setTargetServer(String targetServer) {
		this.targetServer = targetServer;
	}

	// neither running (5) nor waiting (6)
	public boolean isJobComplete() {
		return status != 5 && status != 6;
	}

	// 84 to 86 ready to use, 87 ready to use but its script failed
	public static boolean isReadyToUse(int jobPhase) {
		return jobPhase >= 84 && jobPhase <= 87;
	}
}
