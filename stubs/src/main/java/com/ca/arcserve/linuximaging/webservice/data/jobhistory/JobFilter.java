/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.jobhistory.JobFilter: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.jobhistory;

public class JobFilter {
	private long jobId;

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}
}
