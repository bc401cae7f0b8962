/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.ExportJobResult: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

import java.util.Map;

public class ExportJobResult {
	private int result;
	private int totalCount;
	private Map<String, String> errorMap;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public Map<String, String> getErrorMap() {
		return errorMap;
	}

	public void setErrorMap(Map<String, String> errorMap) {
		this.errorMap = errorMap;
	}
}
