/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.AxisFault: turns a service error into a SOAP fault. */
package com.ca.arcserve.linuximaging.webservice;

import javax.xml.ws.soap.SOAPFaultException;

public class AxisFault {
	public static SOAPFaultException fromAxisFault(String message, String errorCode) {
		throw new UnsupportedOperationException("AxisFault.fromAxisFault");
	}
}
