/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.SynchronizeService: the link to a UDP console. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcserve.linuximaging.webservice.DAO.Store;
import com.ca.arcserve.linuximaging.webservice.data.D2DServer;
import com.ca.arcserve.linuximaging.webservice.edge.EdgeService4LinuxD2DImpl;
import com.ca.arcserve.linuximaging.webservice.edge.IEdgeService4LinuxD2D;

import java.util.List;

public class SynchronizeService {
	private static SynchronizeService instance = new SynchronizeService();

	public static SynchronizeService getInstance() {
		return instance;
	}

	// the console stand-in while the registration names a UDP console; null otherwise
	public IEdgeService4LinuxD2D getLinuxD2DSynchronizer() throws ServiceException {
		boolean managed = Store.read(data -> data.registration.getManagedType() == D2DServer.MANAGED_BY_UDP);
		return managed ? new EdgeService4LinuxD2DImpl() : null;
	}

	public void redeployLinuxPlan(String planId, List<String> nodes) throws ServiceException {
		getLinuxD2DSynchronizer().redeployLinuxPlan(planId, nodes);
	}
}
