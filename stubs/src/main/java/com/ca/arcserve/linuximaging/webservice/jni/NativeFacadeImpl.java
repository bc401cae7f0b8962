/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.jni.NativeFacadeImpl: the front end of its native library, in plain Java. */
package com.ca.arcserve.linuximaging.webservice.jni;

import com.ca.arcserve.linuximaging.webservice.data.D2DServerMgrInfo;
import com.ca.arcserve.linuximaging.webservice.data.NodeConnectionInfo;
import com.ca.arcserve.linuximaging.webservice.service.ServiceException;

public class NativeFacadeImpl implements NativeFacade {
	public NodeConnectionInfo connectNode(String host, String user, String password, int option, D2DServerMgrInfo serverMgrInfo) {
		throw new UnsupportedOperationException("NativeFacadeImpl.connectNode");
	}

	public String encrypt(String str) throws ServiceException {
		throw new UnsupportedOperationException("NativeFacadeImpl.encrypt");
	}

	public String decrypt(String str) throws ServiceException {
		throw new UnsupportedOperationException("NativeFacadeImpl.decrypt");
	}
}
