/* Stand-in for the backup server's enum com.ca.arcserve.linuximaging.webservice.data.log.Severity: the severity the tools filter on. */
package com.ca.arcserve.linuximaging.webservice.data.log;

public enum Severity {
	All
}
