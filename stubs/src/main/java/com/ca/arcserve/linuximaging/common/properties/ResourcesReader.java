/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.common.properties.ResourcesReader: the server's messages by error code (the bundle WebServiceMessages reads). */
package com.ca.arcserve.linuximaging.common.properties;

import com.ca.arcserve.linuximaging.util.CommonUtil;

import java.util.ResourceBundle;

public class ResourcesReader {
	public static String getResource(String errorCode, String locale) {
		return ResourceBundle.getBundle("com.ca.arcserve.linuximaging.webservice.messages",
				CommonUtil.getLocaleFromString(locale)).getString(errorCode);
	}
}
