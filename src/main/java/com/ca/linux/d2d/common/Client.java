package com.ca.linux.d2d.common;

import com.ca.arcflash.common.SecurityUtil;
import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;

import java.security.GeneralSecurityException;

import org.apache.log4j.Logger;

// The web service client of the backup server that a task names.
public class Client {
	private static Logger logger = Logger.getLogger(Client.class);

	private String server;
	private int port;
	private String protocal;
	private String password;

	public Client() {
		try {
			SecurityUtil.prepareTrustAllSSLEnv();
		} catch (GeneralSecurityException e) {
			logger.error(e);
		}
	}

	public Client(D2D_Task task) {
		this();
		server = task.d2dServer;
		port = task.d2dServerPort;
		protocal = task.d2dServerProtocal;
		password = task.d2dPassword;
	}

	public String getUrl() {
		return protocal + "://" + server + ":" + port;
	}

	public ILinuximagingService getService() {
		throw new UnsupportedOperationException("Client.getService");
	}
}
