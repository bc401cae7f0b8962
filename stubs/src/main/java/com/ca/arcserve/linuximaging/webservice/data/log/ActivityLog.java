/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.log.ActivityLog: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.log;

public class ActivityLog {
	private long jobID;
	private String jobName;
	private String targetName;
	private long time;
	private String message;

	public long getJobID() {
		return jobID;
	}

	public void setJobID(long jobID) {
		this.jobID = jobID;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
