/*
 * Builds a JAX-WS port for the backup server's web service. The task constructor chains to the
 * no-argument one, which prepares the SSL environment through SecurityUtil and only logs a
 * failure. It then copies the server, port, protocol and password out of a D2D_Task. getService
 * turns those fields into a WSDL URL and creates a new port on each call.
 */
package com.ca.linux.d2d.common;

import com.ca.arcflash.common.SecurityUtil;
import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

// The web service client of the backup server that a task names.
public class Client {
	private static Logger logger = Logger.getLogger(Client.class);
	private static final QName SERVICE = new QName("http://webservice.linuximaging.arcserve.ca.com/", "LinuximagingService");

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
		// Values are copied once, so later changes to the task do not reach this client.
		this();
		server = task.d2dServer;
		port = task.d2dServerPort;
		protocal = task.d2dServerProtocal;
		password = task.d2dPassword;
	}

	public String getUrl() {
		return protocal + "://" + server + ":" + port;
	}

	// the web service port; the d2d password goes with each request as the root user's
	public ILinuximagingService getService() {
		try {
			URL wsdl = new URL(getUrl() + "/WebServiceImpl/services/LinuximagingService?wsdl");
			// Service.create reads the WSDL from the server, so an unreachable server fails here
			// with a WebServiceException.
			ILinuximagingService service = Service.create(wsdl, SERVICE).getPort(ILinuximagingService.class);
			if (password != null) {
				Map<String, Object> context = ((BindingProvider) service).getRequestContext();
				context.put(BindingProvider.USERNAME_PROPERTY, "root");
				context.put(BindingProvider.PASSWORD_PROPERTY, password);
			}
			return service;
		} catch (MalformedURLException e) {
			// Wraps the checked exception, so callers handle a single unchecked type.
			throw new WebServiceException(e);
		}
	}
}
