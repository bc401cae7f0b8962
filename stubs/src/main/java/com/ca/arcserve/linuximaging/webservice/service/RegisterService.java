/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.RegisterService: registration to a UDP console. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcserve.linuximaging.webservice.data.ServerInfo;
import com.ca.arcserve.linuximaging.webservice.data.sync.SyncDataResult;

public class RegisterService {
	private static RegisterService instance = new RegisterService();

	public static RegisterService getInstance() {
		return instance;
	}

	public boolean existOldData() {
		throw new UnsupportedOperationException("RegisterService.existOldData");
	}

	public SyncDataResult registerToUDP(ServerInfo serverInfo) throws ServiceException {
		throw new UnsupportedOperationException("RegisterService.registerToUDP");
	}
}
