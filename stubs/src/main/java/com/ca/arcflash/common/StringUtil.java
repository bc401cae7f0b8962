/* Stand-in for the backup server's class com.ca.arcflash.common.StringUtil. */
package com.ca.arcflash.common;

public class StringUtil {
	public static boolean isEmptyOrNull(String str) {
		return str == null || str.isEmpty();
	}
}
