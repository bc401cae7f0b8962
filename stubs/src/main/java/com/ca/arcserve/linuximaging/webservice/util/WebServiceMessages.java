/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.util.WebServiceMessages: the server's message bundle. */
package com.ca.arcserve.linuximaging.webservice.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class WebServiceMessages {
	public static String getResource(String key) {
		return ResourceBundle.getBundle("com.ca.arcserve.linuximaging.webservice.messages").getString(key);
	}

	public static String getResource(String key, String[] args) {
		return MessageFormat.format(getResource(key), (Object[]) args);
	}
}
