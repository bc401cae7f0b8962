/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.RecoverySetService: sizes of recovery sets. */
package com.ca.arcserve.linuximaging.webservice.service;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class RecoverySetService {
	// the bytes of the files under the folder
	public static long getDirSize(File dir) {
		try (Stream<Path> paths = Files.walk(dir.toPath())) {
			return paths.filter(Files::isRegularFile).mapToLong(path -> path.toFile().length()).sum();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
