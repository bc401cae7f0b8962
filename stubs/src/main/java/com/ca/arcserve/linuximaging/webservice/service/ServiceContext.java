/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.ServiceContext: the local server's context. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcserve.linuximaging.webservice.DAO.DBInfo;

public class ServiceContext {
	private static ServiceContext instance = new ServiceContext();

	public static ServiceContext getInstance() {
		return instance;
	}

	public void setLocalServer(String server) {
		throw new UnsupportedOperationException("ServiceContext.setLocalServer");
	}

	public String getHomePath() {
		throw new UnsupportedOperationException("ServiceContext.getHomePath");
	}

	public DBInfo getDbInfo() {
		throw new UnsupportedOperationException("ServiceContext.getDbInfo");
	}
}
