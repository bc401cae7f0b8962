/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.SynchronizeService: the link to a UDP console. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcserve.linuximaging.webservice.edge.IEdgeService4LinuxD2D;

import java.util.List;

public class SynchronizeService {
	private static SynchronizeService instance = new SynchronizeService();

	public static SynchronizeService getInstance() {
		return instance;
	}

	public IEdgeService4LinuxD2D getLinuxD2DSynchronizer() throws ServiceException {
		throw new UnsupportedOperationException("SynchronizeService.getLinuxD2DSynchronizer");
	}

	public void redeployLinuxPlan(String planId, List<String> nodes) {
		throw new UnsupportedOperationException("SynchronizeService.redeployLinuxPlan");
	}
}
