/* Stand-in for the backup server's exception com.ca.arcserve.linuximaging.webservice.service.ServiceException. */
package com.ca.arcserve.linuximaging.webservice.service;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;
	private String errorCode;

	public ServiceException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getMessage(String locale) {
		return getMessage();
	}
}
