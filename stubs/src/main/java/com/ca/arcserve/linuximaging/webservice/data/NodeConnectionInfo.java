/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.NodeConnectionInfo: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

public class NodeConnectionInfo {
	private int errCode1;
	private int errCode2;
	private String nodeUUID;
	private String osName;

	public int getErrCode1() {
		return errCode1;
	}

	public void setErrCode1(int errCode1) {
		this.errCode1 = errCode1;
	}

	public int getErrCode2() {
		return errCode2;
	}

	public void setErrCode2(int errCode2) {
		this.errCode2 = errCode2;
	}

	public String getNodeUUID() {
		return nodeUUID;
	}

	public void setNodeUUID(String nodeUUID) {
		this.nodeUUID = nodeUUID;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}
}
