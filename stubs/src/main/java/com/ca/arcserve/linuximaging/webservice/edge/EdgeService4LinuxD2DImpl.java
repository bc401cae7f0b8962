/* Stand-in for the UDP console (Unified Data Protection), another server: the service it offers a registered Linux backup server, in-process. It works on the stand-in server's store: its nodes are the server's nodes, its plans the jobs that registering turned into plans. */
package com.ca.arcserve.linuximaging.webservice.edge;

import com.ca.arcserve.linuximaging.webservice.DAO.Store;
import com.ca.arcserve.linuximaging.webservice.DAO.TargetMachineDAO;
import com.ca.arcserve.linuximaging.webservice.LinuximagingServiceImpl;
import com.ca.arcserve.linuximaging.webservice.data.JobScript;
import com.ca.arcserve.linuximaging.webservice.data.NodeConnectionInfo;
import com.ca.arcserve.linuximaging.webservice.data.TargetMachineInfo;

import java.util.Arrays;
import java.util.List;

public class EdgeService4LinuxD2DImpl implements IEdgeService4LinuxD2D {
	private LinuximagingServiceImpl server = new LinuximagingServiceImpl();

	// the nodes, each with the name of its plan
	public List<TargetMachineInfo> getNodeList() {
		return server.getTargetMachineList();
	}

	public NodeConnectionInfo modifyNodeInUDP(TargetMachineInfo node, boolean force) {
		return keep(node, force, false);
	}

	// a node of the plan's name or ID is deployed again: one line of the activity log for each node given, or for each of its nodes
	public void redeployLinuxPlan(String planId, List<String> nodes) {
		Store.update(data -> {
			JobScript plan = data.jobScripts.stream().filter(job -> planId.equals(job.getPlanId()) || planId.equals(job.getJobName()))
					.findFirst().orElseThrow(() -> new IllegalArgumentException("No plan " + planId));
			for (String node : nodes.isEmpty() ? LinuximagingServiceImpl.targetsOf(plan) : nodes)
				LinuximagingServiceImpl.log(data, 0, plan.getJobName(), node, "The plan was deployed to the node again.");
			return null;
		});
	}

	// adds the node; one that the console has already is modified
	public NodeConnectionInfo registNodeToUDP(TargetMachineInfo node, boolean force) {
		return keep(node, force, new TargetMachineDAO().getTargetMachineByName(node.getName()) == null);
	}

	// logs in to the node as the server does, then adds it or puts it in place of the node of its name (90: there is none)
	private NodeConnectionInfo keep(TargetMachineInfo node, boolean force, boolean add) {
		NodeConnectionInfo info = server.loginNode(node.getName(), node.getUser(), node.getPassword(), force);
		if (info.getErrCode1() == 0) {
			node.setOperatingSystem(info.getOsName());
			node.setUUID(info.getNodeUUID());
			if ((add ? server.addTargetMachine(node) : server.modifyTargetMachineList(Arrays.asList(node))) != 0)
				info.setErrCode1(90);
		}
		return info;
	}
}
