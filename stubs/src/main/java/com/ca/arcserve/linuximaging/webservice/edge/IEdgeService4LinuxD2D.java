/* Stand-in for the UDP console's service interface com.ca.arcserve.linuximaging.webservice.edge.IEdgeService4LinuxD2D: the operations the tools call. */
package com.ca.arcserve.linuximaging.webservice.edge;

import com.ca.arcserve.linuximaging.webservice.data.NodeConnectionInfo;
import com.ca.arcserve.linuximaging.webservice.data.TargetMachineInfo;

import java.util.List;

public interface IEdgeService4LinuxD2D {
	List<TargetMachineInfo> getNodeList();

	NodeConnectionInfo modifyNodeInUDP(TargetMachineInfo node, boolean force);

	void redeployLinuxPlan(String planId, List<String> nodes);

	NodeConnectionInfo registNodeToUDP(TargetMachineInfo node, boolean force);
}
