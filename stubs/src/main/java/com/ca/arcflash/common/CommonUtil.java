/* Stand-in for the backup server's class com.ca.arcflash.common.CommonUtil: the server's home (D2DSVR_HOME) and its settings files. */
package com.ca.arcflash.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CommonUtil {
	public static String PATH_D2D_SERVER_HOME = System.getenv().getOrDefault("D2DSVR_HOME", "/opt/Arcserve/d2dserver");

	public static Map<String, String> loadFileAsMap(String path) {
		Map<String, String> map = new HashMap<String, String>();
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			properties.load(in);
		} catch (IOException e) {
			return map;
		}
		for (String key : properties.stringPropertyNames()) {
			map.put(key, properties.getProperty(key).trim());
		}
		return map;
	}
}
