/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.jobhistory.JobPagingResult: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.jobhistory;

import com.ca.arcserve.linuximaging.webservice.data.JobStatus;

import java.util.List;

public class JobPagingResult {
	private List<JobStatus> data;

	public List<JobStatus> getData() {
		return data;
	}

	public void setData(List<JobStatus> data) {
		this.data = data;
	}
}
