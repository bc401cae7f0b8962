/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.log.LogFilter: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.log;

public class LogFilter {
	private int jobId;
	private Severity severity;

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}
}
