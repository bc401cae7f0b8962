/*
 * Starts one server in a fresh home for all tests and stops it after them. The tests add nodes
 * with a password and with an encrypted password file, then list, modify and delete them. They
 * also check the exit codes and messages of refused adds and of a run with no server on its port.
 */
package com.ca.linux.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class D2D_NodeTest {
	private static File home;

	@BeforeClass
	public static void startServer() throws Exception {
		home = Tools.newHome();
		Tools.server(home, "start");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Tools.server(home, "stop");
	}

	@Test
	public void addListModifyAndDelete() throws Exception {
		Tools.Result result = Tools.run(home, null, "D2D_Node", "--add=localhost", "--user=backup", "--password=pw", "--rootuser=root", "--rootpwd=rootpw");
		assertEquals(result.out, 0, result.code);
		// d2dutil reads the password from the given input and prints its encrypted form, which the
		// password file holds under the password key.
		String encrypted = Tools.exec(home, "secret\n", home + "/bin/d2dutil", "--encrypt").out.trim();
		File pwdfile = new File(home, "pwd.properties");
		Files.writeString(pwdfile.toPath(), "password=" + encrypted + "\n");
		result = Tools.run(home, null, "D2D_Node", "--add=127.0.0.2", "--user=root", "--pwdfile=" + pwdfile, "--description=web");
		assertEquals("Node 127.0.0.2 was added.\n", result.out);
		result = Tools.run(home, null, "D2D_Node", "--list");
		// Each node line lists name, user, plan, OS and description; localhost shows its user and
		// root user joined by a tab.
		assertTrue(result.out, result.out.contains("\nlocalhost, backup\troot,  , Linux,   \n127.0.0.2, root,  , Linux, web \n"));

		result = Tools.run(home, null, "D2D_Node", "--modify=127.0.0.2", "--user=root", "--password=pw", "--description=db");
		assertEquals(result.out, 0, result.code);
		assertTrue(Tools.run(home, null, "D2D_Node", "--list").out.contains("127.0.0.2, root,  , Linux, db \n"));

		assertEquals(0, Tools.run(home, null, "D2D_Node", "--deleteAllNodes").code);
		// Node names match regardless of case, so LOCALHOST deletes localhost.
		assertEquals("Deleted nodes: localhost.\n", Tools.run(home, null, "D2D_Node", "--delete=LOCALHOST").out);
		assertEquals("Deleted nodes: 127.0.0.2.\n", Tools.run(home, null, "D2D_Node", "--delete=all").out);
		assertTrue(Tools.run(home, null, "D2D_Node", "--list").out.endsWith("Description\n\n"));
	}

	@Test
	public void refusedNodes() throws Exception {
		Tools.Result result = Tools.run(home, null, "D2D_Node", "--add=nosuchhost.invalid", "--user=root", "--password=pw");
		// A host that cannot be resolved exits 2.
		assertEquals(2, result.code);
		assertEquals("Failed to connect to the node.\n", result.out);
		// With no password at all, the add is refused as a wrong login with exit code 8.
		result = Tools.run(home, null, "D2D_Node", "--add=127.0.0.3", "--user=root");
		assertEquals(8, result.code);
		assertEquals("Incorrect user name or password.\n", result.out);
		File pwdfile = new File(home, "plain.properties");
		Files.writeString(pwdfile.toPath(), "password=plain\n");
		result = Tools.run(home, null, "D2D_Node", "--add=127.0.0.3", "--user=root", "--pwdfile=" + pwdfile);
		assertEquals("Failed to decrypt password: encrypt it with d2dutil.\n", result.out);
	}

	@Test
	public void noServer() throws Exception {
		int port;
		// Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
		// there, so the tool finds no server.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Tools.Result result = Tools.run(home, null, "D2D_Node", "--list", "--port=" + port);
		assertEquals(1, result.code);
		assertEquals("Cannot connect to the Linux backup server.\n", result.out);
	}
}
