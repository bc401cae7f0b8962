/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.RegisterService: registration to a UDP console. The console is the in-process stand-in of SynchronizeService, on the same store: registering records it as the manager and makes its plans of the jobs. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcserve.linuximaging.util.StringUtil;
import com.ca.arcserve.linuximaging.webservice.DAO.Store;
import com.ca.arcserve.linuximaging.webservice.FlashServiceErrorCode;
import com.ca.arcserve.linuximaging.webservice.data.D2DServer;
import com.ca.arcserve.linuximaging.webservice.data.JobScript;
import com.ca.arcserve.linuximaging.webservice.data.ServerInfo;
import com.ca.arcserve.linuximaging.webservice.data.TargetMachineInfo;
import com.ca.arcserve.linuximaging.webservice.data.sync.SyncDataResult;
import com.ca.arcserve.linuximaging.webservice.data.sync.SyncDataResultItemForJob;
import com.ca.arcserve.linuximaging.webservice.data.sync.SyncDataResultItemForNode;

import java.util.UUID;

public class RegisterService {
	private static RegisterService instance = new RegisterService();

	public static RegisterService getInstance() {
		return instance;
	}

	// nodes or jobs that registering migrates to the console
	public boolean existOldData() {
		return Store.read(data -> !data.nodes.isEmpty() || !data.jobScripts.isEmpty());
	}

	// the console manages the server from now on: each node becomes its node, each job its plan with a new plan ID
	public SyncDataResult registerToUDP(ServerInfo serverInfo) throws ServiceException {
		if (StringUtil.isEmptyOrNull(serverInfo.getName()) || StringUtil.isEmptyOrNull(serverInfo.getUser()))
			throw new ServiceException("The UDP console's name and user are needed.", FlashServiceErrorCode.Common_ErrorOccursInService);
		return Store.update(data -> {
			D2DServer manager = new D2DServer();
			manager.setManagedType(D2DServer.MANAGED_BY_UDP);
			manager.setManagedServerName(serverInfo.getName());
			manager.setManagedServerUser(serverInfo.getUser());
			manager.setManagedServerProtocol(serverInfo.getProtocol());
			manager.setManagedServerPort(serverInfo.getPort());
			data.registration = manager;
			SyncDataResult result = new SyncDataResult();
			for (TargetMachineInfo node : data.nodes) {
				SyncDataResultItemForNode item = new SyncDataResultItemForNode();
				item.setNodeName(node.getName());
				result.getSyncDataResultItemsForNode().add(item);
			}
			for (JobScript job : data.jobScripts) {
				job.setPlanId(UUID.randomUUID().toString());
				SyncDataResultItemForJob item = new SyncDataResultItemForJob();
				item.setJobName(job.getJobName());
				item.setNewPlanId(job.getPlanId());
				result.getSyncDataResultItemsForJob().add(item);
			}
			return result;
		});
	}
}
