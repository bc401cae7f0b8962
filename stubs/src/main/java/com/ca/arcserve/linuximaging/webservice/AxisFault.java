/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.AxisFault: turns a service error into a SOAP fault. */
package com.ca.arcserve.linuximaging.webservice;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

public class AxisFault {
	// a SOAP fault whose string is the message and whose code is the error code
	public static SOAPFaultException fromAxisFault(String message, String errorCode) {
		try {
			return new SOAPFaultException(SOAPFactory.newInstance().createFault(message,
					new QName(SOAPConstants.URI_NS_SOAP_ENVELOPE, errorCode)));
		} catch (SOAPException e) {
			throw new WebServiceException(e);
		}
	}
}
