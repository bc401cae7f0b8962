/* Stand-in for the backup server's interface com.ca.arcserve.linuximaging.webservice.jni.NativeFacade: its native library. */
package com.ca.arcserve.linuximaging.webservice.jni;

import com.ca.arcserve.linuximaging.webservice.data.D2DServerMgrInfo;
import com.ca.arcserve.linuximaging.webservice.data.NodeConnectionInfo;
import com.ca.arcserve.linuximaging.webservice.service.ServiceException;

public interface NativeFacade {
	NodeConnectionInfo connectNode(String host, String user, String password, int option, D2DServerMgrInfo serverMgrInfo);

	String decrypt(String str) throws ServiceException;
}
