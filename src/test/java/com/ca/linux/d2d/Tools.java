package com.ca.linux.d2d;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

// Runs a tool's real main in a child JVM, as the README's environment does, against a server home of its own.
public class Tools {
	/**
	 * The child's exit code, and its standard output and error merged into one UTF-8 string.
	 */
	public static class Result {
		public int code;
		public String out;
	}

	// a new server home: stubs/home and the main code's configfiles
	public static File newHome() throws IOException {
		Path home = Files.createTempDirectory("d2dhome");
		// src/main/dist is copied second, so REPLACE_EXISTING lets its files override stub files
		// at the same relative path.
		for (String from : new String[] { "stubs/home", "src/main/dist" }) {
			Path source = new File(from).toPath();
			try (Stream<Path> paths = Files.walk(source)) {
				// Files.walk lists a folder before its contents, so each directory is created
				// before files are copied into it; the walk's root relativizes to an empty path,
				// which maps to the home itself.
				for (Path path : (Iterable<Path>) paths::iterator) {
					Path target = home.resolve(source.relativize(path).toString());
					if (Files.isDirectory(path))
						Files.createDirectories(target);
					else
						Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
		return home.toFile();
	}

	// a new server home whose stand-in server runs, with node localhost and one finished backup of it to <home>/backup
	public static File backedUp() throws Exception {
		File home = newHome();
		// The server is left running; callers stop it with server(home, "stop").
		server(home, "start");
		run(home, null, "D2D_Node", "--add=localhost", "--user=root", "--password=pw");
		// Points the template's destination, /tmp/backup, into this home, so each home keeps its
		// own sessions.
		String template = Files.readString(new File(home, "sbin/backupTemplate.xml").toPath()).replace("/tmp/backup", home + "/backup");
		Files.writeString(new File(home, "backup.xml").toPath(), template);
		run(home, null, "D2D_Backup", "--file=" + home + "/backup.xml", "--wait");
		return home;
	}

	public static Result run(File home, String input, String tool, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		// The child uses the same Java installation as the test JVM and finds the classes through
		// the CLASSPATH that exec sets.
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("com.ca.linux.d2d." + tool);
		for (String arg : args)
			command.add(arg);
		return exec(home, input, command.toArray(new String[0]));
	}

	// starts or stops the stand-in server with the home's bin/d2dserver
	public static void server(File home, String action) throws Exception {
		Result result = exec(home, null, home + "/bin/d2dserver", action);
		// A failed start or stop throws, with the script's output as the message.
		if (result.code != 0)
			throw new IllegalStateException(result.out);
	}

	public static Result exec(File home, String input, String... command) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(command).directory(home).redirectErrorStream(true);
		Map<String, String> env = builder.environment();
		env.put("CLASSPATH", new File("target/classes").getAbsolutePath() + ":" + new File("target/lib").getAbsolutePath() + "/*");
		env.put("LD_LIBRARY_PATH", new File("target/native").getAbsolutePath());
		// The tools find the server home through this variable, so each child works in its own
		// temp home.
		env.put("D2DSVR_HOME", home.getAbsolutePath());
		Process process = builder.start();
		// Standard input is closed even when there is no input, so a tool that reads it gets end
		// of input instead of waiting.
		try (OutputStream stdin = process.getOutputStream()) {
			if (input != null)
				stdin.write(input.getBytes(StandardCharsets.UTF_8));
		}
		Result result = new Result();
		// The output is read to its end before waitFor, so a child with a lot of output cannot
		// block on a full pipe.
		result.out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		result.code = process.waitFor();
		return result;
	}
}
