/*
 * Runs the D2D_User and D2D_WebXml tools as child JVMs through Tools.run, each test on a fresh
 * server home from Tools.newHome, and checks their printed messages, exit codes and the files they
 * change. users takes one account store through add, list, lock, unlock and delete, then three
 * adds that are refused. shareRoles adds a share user with an encrypted password, checks web.xml
 * and tomcat-users.xml, deletes the user again and finally passes a password that was not
 * encrypted. Each call sees the state that earlier calls left in the same home, so the steps
 * depend on their order.
 */
package com.ca.linux.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

// d2duser's users in the stand-in's store, and d2dWebXml's share roles in web.xml and tomcat-users.xml
public class D2D_UserTest {
	@Test
	public void users() throws Exception {
		File home = Tools.newHome();
		// The password comes on standard input, as --pwdsource=input asks; the long form (--action
		// with --username) and the short form (--add=bob) used next reach the same action.
		assertEquals("User alice was added.\n", Tools.run(home, "password1\n", "D2D_User", "--action=add", "--username=alice", "--pwdsource=input").out);
		assertEquals(0, Tools.run(home, "password2\n", "D2D_User", "--add=bob", "--pwdsource=input").code);
		Tools.Result result = Tools.run(home, null, "D2D_User", "--action=list");
		// The list's exit code is checked against the number of users: 2 here with alice and bob,
		// and 1 after alice is deleted.
		assertEquals(2, result.code);
		assertTrue(result.out, result.out.startsWith("User Name") && result.out.contains("\nalice ") && result.out.contains("\nbob "));
		assertEquals("User bob was locked.\n", Tools.run(home, null, "D2D_User", "--lock=bob").out);
		// (?s) lets . match newlines, so bob's row may follow the header and any other rows.
		assertTrue(Tools.run(home, null, "D2D_User", "--list").out.matches("(?s).*\nbob +Locked .*"));
		assertEquals("User bob was unlocked.\n", Tools.run(home, null, "D2D_User", "--action=unlock", "--username=bob").out);
		assertTrue(Tools.run(home, null, "D2D_User", "--list").out.matches("(?s).*\nbob +Normal .*"));
		assertEquals("User alice was deleted.\n", Tools.run(home, null, "D2D_User", "--delete=alice").out);
		assertEquals(1, Tools.run(home, null, "D2D_User", "--list").code);

		// Only alice was deleted, so adding bob again is refused with exit code 1.
		result = Tools.run(home, "password3\n", "D2D_User", "--add=bob", "--pwdsource=input");
		assertEquals(1, result.code);
		assertEquals("User bob already exists.\n", result.out);
		// The name has 21 letters, a to u, one over the limit of 20.
		result = Tools.run(home, "password3\n", "D2D_User", "--add=abcdefghijklmnopqrstu", "--pwdsource=input");
		assertEquals(1, result.code);
		assertEquals("The user name must have at most 20 characters.\n", result.out);
		// "short" has 5 characters, under the minimum of 8.
		result = Tools.run(home, "short\n", "D2D_User", "--add=carol", "--pwdsource=input");
		assertEquals(1, result.code);
		assertEquals("The password must have at least 8 characters.\n", result.out);
	}

	@Test
	public void shareRoles() throws Exception {
		File home = Tools.newHome();
		File webXml = new File(home, "TOMCAT/webapps/share/WEB-INF/web.xml");
		File users = new File(home, "TOMCAT/conf/tomcat-users.xml");
		// d2dutil reads the plain password from standard input; trim drops the line end from its
		// output.
		String password = Tools.exec(home, "secret\n", home + "/bin/d2dutil", "--encrypt").out.trim();
		assertEquals(0, Tools.run(home, null, "D2D_WebXml", "--add", "--user_name=share1", "--password=" + password, "--role=share1", "--sharepath=/share1").code);
		assertTrue(Files.readString(webXml.toPath()).contains("<security-role><role-name>share1</role-name></security-role><security-constraint>"
				+ "<web-resource-collection><url-pattern>/share1</url-pattern></web-resource-collection><auth-constraint><role-name>share1</role-name>"));
		// tomcat-users.xml gets the decrypted password "secret", not the encrypted form that was
		// passed on the command line.
		assertTrue(Files.readString(users.toPath()).contains("<user username=\"share1\" password=\"secret\" roles=\"share1\" />"));

		assertEquals(0, Tools.run(home, null, "D2D_WebXml", "--delete", "--user_name=share1", "--role=share1").code);
		// Deleting by user and role leaves no trace of share1 in either file.
		assertFalse(Files.readString(webXml.toPath()).contains("share1"));
		assertFalse(Files.readString(users.toPath()).contains("share1"));

		// A plain password that d2dutil --encrypt did not produce cannot be decrypted, so the add
		// fails with code 1.
		Tools.Result result = Tools.run(home, null, "D2D_WebXml", "--add", "--user_name=share2", "--password=secret", "--role=share2", "--sharepath=/share2");
		assertEquals(1, result.code);
		assertEquals("Failed to decrypt d2d web.xml: encrypt it with d2dutil.\n", result.out);
	}
}
