/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.log.LogPagingResult: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.log;

import java.util.List;

public class LogPagingResult {
	private List<ActivityLog> data;

	public List<ActivityLog> getData() {
		return data;
	}

	public void setData(List<ActivityLog> data) {
		this.data = data;
	}
}
