/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.sync.SyncDataResult: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.sync;

import java.util.ArrayList;
import java.util.List;

public class SyncDataResult {
	private int result;
	private List<SyncDataResultItemForNode> syncDataResultItemsForNode = new ArrayList<SyncDataResultItemForNode>();
	private List<SyncDataResultItemForJob> syncDataResultItemsForJob = new ArrayList<SyncDataResultItemForJob>();

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public List<SyncDataResultItemForNode> getSyncDataResultItemsForNode() {
		return syncDataResultItemsForNode;
	}

	public void setSyncDataResultItemsForNode(List<SyncDataResultItemForNode> syncDataResultItemsForNode) {
		this.syncDataResultItemsForNode = syncDataResultItemsForNode;
	}

	public List<SyncDataResultItemForJob> getSyncDataResultItemsForJob() {
		return syncDataResultItemsForJob;
	}

	public void setSyncDataResultItemsForJob(List<SyncDataResultItemForJob> syncDataResultItemsForJob) {
		this.syncDataResultItemsForJob = syncDataResultItemsForJob;
	}
}
