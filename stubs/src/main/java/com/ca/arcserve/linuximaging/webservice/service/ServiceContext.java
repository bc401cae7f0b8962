/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.ServiceContext: the local server's context. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcflash.common.CommonUtil;
import com.ca.arcserve.linuximaging.webservice.DAO.DBInfo;

public class ServiceContext {
	private static ServiceContext instance = new ServiceContext();

	public static ServiceContext getInstance() {
		return instance;
	}

	// the stand-in's store and console serve this machine whatever the server's name
	public void setLocalServer(String server) {
	}

	public String getHomePath() {
		return CommonUtil.PATH_D2D_SERVER_HOME;
	}

	// the stand-in's database is the XML file of Store, not postgresql
	public DBInfo getDbInfo() {
		DBInfo dbInfo = new DBInfo();
		dbInfo.setDbType("xml");
		return dbInfo;
	}
}
