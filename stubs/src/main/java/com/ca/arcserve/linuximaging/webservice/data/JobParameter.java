/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.JobParameter: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

public class JobParameter {
	private int jobType;
	private String uuid;
	private boolean recoverySetStart;

	public int getJobType() {
		return jobType;
	}

	public void setJobType(int jobType) {
		this.jobType = jobType;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public boolean isRecoverySetStart() {
		return recoverySetStart;
	}

	public void setRecoverySetStart(boolean recoverySetStart) {
		this.recoverySetStart = recoverySetStart;
	}
}
