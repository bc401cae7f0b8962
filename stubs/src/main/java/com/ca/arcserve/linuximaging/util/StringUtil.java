/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.util.StringUtil. */
package com.ca.arcserve.linuximaging.util;

public class StringUtil {
	public static boolean isEmptyOrNull(String str) {
		return str == null || str.isEmpty();
	}
}
