/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.DAO.TargetMachineDAO: the node table. */
package com.ca.arcserve.linuximaging.webservice.DAO;

import com.ca.arcserve.linuximaging.webservice.data.TargetMachineInfo;

import java.util.List;

public class TargetMachineDAO {
	public List<TargetMachineInfo> getTargetMachineList() {
		throw new UnsupportedOperationException("TargetMachineDAO.getTargetMachineList");
	}

	public TargetMachineInfo getTargetMachineByName(String name) {
		throw new UnsupportedOperationException("TargetMachineDAO.getTargetMachineByName");
	}
}
