/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.DAO.TargetMachineDAO: the node table, in the stand-in's store. */
package com.ca.arcserve.linuximaging.webservice.DAO;

import com.ca.arcserve.linuximaging.webservice.data.TargetMachineInfo;

import java.util.List;

public class TargetMachineDAO {
	public List<TargetMachineInfo> getTargetMachineList() {
		return Store.read(data -> data.nodes);
	}

	// names compare ignoring case; null when absent
	public TargetMachineInfo getTargetMachineByName(String name) {
		return Store.read(data -> find(data.nodes, name));
	}

	public static TargetMachineInfo find(List<TargetMachineInfo> nodes, String name) {
		for (TargetMachineInfo node : nodes)
			if (node.getName().equalsIgnoreCase(name))
				return node;
		return null;
	}
}
