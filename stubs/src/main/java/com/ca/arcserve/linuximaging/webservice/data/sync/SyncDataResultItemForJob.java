/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.sync.SyncDataResultItemForJob: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.sync;

public class SyncDataResultItemForJob {
	private int itemResult;
	private String jobName;
	private String oldJobName;
	private String newPlanId;

	public int getItemResult() {
		return itemResult;
	}

	public void setItemResult(int itemResult) {
		this.itemResult = itemResult;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getOldJobName() {
		return oldJobName;
	}

	public void setOldJobName(String oldJobName) {
		this.oldJobName = oldJobName;
	}

	public String getNewPlanId() {
		return newPlanId;
	}

	public void setNewPlanId(String newPlanId) {
		this.newPlanId = newPlanId;
	}
}
