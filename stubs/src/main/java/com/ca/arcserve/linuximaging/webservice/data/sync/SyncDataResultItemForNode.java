/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.sync.SyncDataResultItemForNode: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.sync;

public class SyncDataResultItemForNode {
	private int itemResult;
	private String nodeName;
	private String errorCode;

	public int getItemResult() {
		return itemResult;
	}

	public void setItemResult(int itemResult) {
		this.itemResult = itemResult;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
