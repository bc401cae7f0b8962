/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.DAO.DBInfo: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.DAO;

public class DBInfo {
	private String dbType;

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}
}
