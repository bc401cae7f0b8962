/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.jobhistory.JobPagingConfig: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.jobhistory;

public class JobPagingConfig {
	private int startIndex;
	private int count;

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
