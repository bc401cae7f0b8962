package com.ca.linux.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// d2drp on the sessions that stand-in backups of localhost leave in <home>/backup
public class SessionInfoTest {
	private static File home;
	private static String storage;

	@BeforeClass
	public static void backUpTwice() throws Exception {
		home = Tools.backedUp();
		storage = "--storagepath=" + home + "/backup";
		// --wait keeps the tool running until the run is done, so the second session exists before
		// any test starts; this run does not begin a new recovery set, so both sessions belong to
		// the set that S0000000001 starts.
		Tools.run(home, null, "D2D_Job", "--run=nightly", "--jobtype=1", "--node=localhost", "--wait");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Tools.server(home, "stop");
	}

	// rebuilt from the two sessions, then a third session of a new recovery set appended
	@Test
	public void buildAndAppend() throws Exception {
		// Without --rp the session files are rebuilt from the sessions in the node folder.
		assertEquals("The session files were rebuilt.\n", Tools.run(home, null, "SessionInfo", "--build", storage, "--node=localhost").out);
		assertEquals(2, recoveryList("backup/localhost").size());
		// Only S0000000001 starts a recovery set at this point, so it is the only name listed.
		assertEquals("S0000000001", read("backup/localhost/RecoverySets"));
		assertTrue(read("backup/UDPLinuxNodeList.lst").contains("\"RecoveryCount\":2"));
		// --recoverysetstart makes this third session, S0000000003, begin a new recovery set.
		Tools.run(home, null, "D2D_Job", "--run=nightly", "--jobtype=1", "--node=localhost", "--recoverysetstart", "--wait");
		// With --rp only that session is appended: the list grows from 2 to 3 entries and
		// RecoverySets gains S0000000003.
		Tools.Result result = Tools.run(home, null, "SessionInfo", "--build", storage, "--node=localhost", "--rp=S0000000003");
		assertEquals(result.out, "The session was added to the session files.\n", result.out);
		assertEquals(3, recoveryList("backup/localhost").size());
		assertEquals("S0000000001 S0000000003", read("backup/localhost/RecoverySets"));
		assertTrue(read("backup/UDPLinuxNodeList.lst").contains("\"RecoveryCount\":3"));
		// A node with no folder under the storage path fails with exit code 1, and the message
		// names the folder the tool looked for.
		result = Tools.run(home, null, "SessionInfo", "--build", storage, "--node=nosuch");
		assertEquals("Cannot find folder " + home + "/backup/nosuch.\n", result.out);
		assertEquals(1, result.code);
	}

	@Test
	public void show() throws Exception {
		Tools.Result result = Tools.run(home, null, "SessionInfo", "--show", storage, "--node=localhost", "--rp=last");
		assertEquals(0, result.code);
		// The output is four key=value lines: ostype, issrcpvm as true or false, a non-blank arch,
		// and the disk list as a whole number of GiB.
		assertTrue(result.out, result.out.matches("ostype=Linux\nissrcpvm=(true|false)\narch=\\S+\ndisklist=\\d+GiB\n"));
		result = Tools.run(home, null, "SessionInfo", "--show", storage, "--node=localhost", "--rp=S0000000009");
		assertEquals("Recovery point S0000000009 does not exist.\n", result.out);
		assertEquals(1, result.code);
		// A storage path that does not exist gives a mount failure message.
		result = Tools.run(home, null, "SessionInfo", "--show", storage + "/none", "--node=localhost", "--rp=last");
		assertEquals("Failed to mount the backup destination.\n", result.out);
	}

	// a data store's node folder, <node>[uuid] with the sessions in Vstore, beside another node's folder that starts with the same name
	@Test
	public void dataStoreNode() throws Exception {
		// Here the node folder is the node name followed by a bracketed id, with its sessions one
		// level down in Vstore.
		File sessions = new File(home, "rps/localhost[0d6f]/Vstore");
		sessions.mkdirs();
		// localhost-db also starts with localhost, so the build is expected to pick the bracketed
		// folder rather than this one.
		new File(home, "rps/localhost-db").mkdirs();
		String rps = "--storagepath=" + home + "/rps";
		// Sessions are copied one at a time, so the first --build rebuilds from S0000000001 alone
		// and the second appends S0000000002.
		Tools.exec(home, null, "cp", "-r", home + "/backup/localhost/S0000000001", sessions.getPath());
		assertEquals("The session files were rebuilt.\n", Tools.run(home, null, "SessionInfo", "--build", rps, "--node=localhost").out);
		Tools.exec(home, null, "cp", "-r", home + "/backup/localhost/S0000000002", sessions.getPath());
		assertEquals("The session was added to the session files.\n", Tools.run(home, null, "SessionInfo", "--build", rps, "--node=localhost", "--rp=S0000000002").out);
		// RecoveryList.lst is read from the bracketed node folder, not from Vstore, and lists both
		// sessions.
		assertEquals(2, recoveryList("rps/localhost[0d6f]").size());
	}

	private static String read(String file) throws Exception {
		return Files.readString(new File(home, file).toPath());
	}

	/**
	 * The node's RecoveryList.lst is a JSON object whose RecoveryList array has one entry per
	 * session, so its size is the session count.
	 */
	private static JSONArray recoveryList(String node) throws Exception {
		return (JSONArray) ((JSONObject) JSONValue.parse(read(node + "/RecoveryList.lst"))).get("RecoveryList");
	}
}
