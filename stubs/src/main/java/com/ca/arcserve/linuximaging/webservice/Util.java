/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.Util: file helpers. */
package com.ca.arcserve.linuximaging.webservice;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Util {
	public static void saveFile(String path, String content) throws IOException {
		try (Writer writer = new FileWriter(path)) {
			writer.write(content);
		}
	}
}
