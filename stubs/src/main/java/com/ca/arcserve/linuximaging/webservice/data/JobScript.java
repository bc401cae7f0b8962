/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.JobScript: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

public class JobScript {
	private String jobName;
	private int jobType;
	private String uuid;
	private String templateID;
	// the UDP console's plan made from the job when the server was registered
	private String planId;

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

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

	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}
}
