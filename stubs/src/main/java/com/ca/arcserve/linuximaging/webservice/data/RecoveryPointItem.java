/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.RecoveryPointItem: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

public class RecoveryPointItem {
	private long size;

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
