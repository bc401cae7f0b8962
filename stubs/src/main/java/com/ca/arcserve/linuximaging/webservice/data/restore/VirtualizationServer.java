/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.restore.VirtualizationServer: the tools only name it. */
package com.ca.arcserve.linuximaging.webservice.data.restore;

public class VirtualizationServer {
}
