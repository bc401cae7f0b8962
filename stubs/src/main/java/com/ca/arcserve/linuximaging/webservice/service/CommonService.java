/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.CommonService: the Tomcat users of the share application. */
package com.ca.arcserve.linuximaging.webservice.service;

public class CommonService {
	private static CommonService instance = new CommonService();

	public static CommonService getInstance() {
		return instance;
	}

	public void addTomcatCredential(String user, String password, String role) {
		throw new UnsupportedOperationException("CommonService.addTomcatCredential");
	}

	public void deleteTomcatCredential(String user) {
		throw new UnsupportedOperationException("CommonService.deleteTomcatCredential");
	}
}
