/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.util.CommonUtil: locales. */
package com.ca.arcserve.linuximaging.util;

import java.util.Locale;

public class CommonUtil {
	public static Locale getLocaleFromString(String locale) {
		if (locale == null) {
			return Locale.getDefault();
		}
		return Locale.forLanguageTag(locale.replace('_', '-'));
	}

	public static String getLocaleStr() {
		return Locale.getDefault().toString();
	}
}
