/*
 * Walks one home through registering the server with a UDP console, checking each refusal first: a
 * running job, then a running server, then a missing --user with exit code 3. A successful
 * registration reports the nodes and jobs it carried over and starts the server. While registered,
 * re-adding an existing node exits 14, the node list gains a Plan Name column, job export is
 * disabled, and updating registration info for an unknown node exits 255. Releasing the
 * registration ends the test, and the finally block stops the server even when an assertion fails.
 */
package com.ca.linux.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

// d2dreg's round trip to the stand-in UDP console, and d2dnode and d2djob while the console manages the server
public class D2D_RegTest {
	/**
	 * With --pwdsource=input, each run below passes the console password pw as its input.
	 */
	private static final String[] REG = { "--reg=udp.example.com", "--user=admin", "--port=8015", "--protocol=https", "--pwdsource=input" };

	@Test
	public void registrationRoundTrip() throws Exception {
		File home = Tools.newHome();
		assertEquals(0, Tools.run(home, null, "D2D_Reg", "--status").code);
		Tools.server(home, "start");
		try {
			Tools.run(home, null, "D2D_Node", "--add=localhost", "--user=root", "--password=pw");
			Tools.run(home, null, "D2D_Node", "--add=127.0.0.2", "--user=root", "--password=pw");
			Tools.run(home, null, "D2D_Backup", "--file=" + home + "/sbin/backupTemplate.xml");
			assertEquals("A job is running. Register the server when no job runs.\n", Tools.run(home, "pw\n", "D2D_Reg", REG).out);
			// Waiting for nightly to end clears the job refusal, so only the running server
			// refuses the next attempt.
			Tools.run(home, null, "D2D_Job", "--wait=nightly");
			assertEquals("The Linux backup server is running. Stop it before you register it.\n", Tools.run(home, "pw\n", "D2D_Reg", REG).out);
			Tools.server(home, "stop");
			Tools.Result result = Tools.run(home, null, "D2D_Reg", "--reg=udp.example.com", "--port=8015", "--protocol=https");
			assertEquals(3, result.code);
			assertTrue(result.out, result.out.startsWith("Missing options: \"--user\".\n"));

			result = Tools.run(home, "pw\n", "D2D_Reg", REG);
			assertEquals(result.out, 0, result.code);
			// Both nodes added earlier and the one nightly job are carried over to the console.
			assertTrue(result.out, result.out.contains("Nodes: 2 in all, 2 succeeded, 0 failed.\nJobs: 1 in all, 1 succeeded, 0 failed.\n"));
			assertTrue(result.out, result.out.endsWith("The Linux backup server was started.\n"));
			assertEquals("The server is managed by the UDP console udp.example.com.\n", Tools.run(home, null, "D2D_Reg", "--status").out);
			assertEquals(14, Tools.run(home, null, "D2D_Node", "--add=localhost", "--user=root", "--password=pw").code);
			assertEquals("Node 127.0.0.3 was added.\n", Tools.run(home, null, "D2D_Node", "--add=127.0.0.3", "--user=root", "--password=pw").out);
			result = Tools.run(home, null, "D2D_Node", "--list");
			assertTrue(result.out, result.out.startsWith("Node Name, User Name, Plan Name,") && result.out.contains("\nlocalhost, root, nightly, ")
					&& result.out.contains("\n127.0.0.3, root, "));
			assertEquals(0, Tools.run(home, null, "D2D_Job", "--redeploy=nightly", "--node=127.0.0.2").code);
			assertTrue(Tools.run(home, null, "D2D_Log", "--show=0").out.contains(", nightly, 127.0.0.2, "));
			assertEquals("This function is disabled while a UDP console manages the server.\n",
					Tools.run(home, null, "D2D_Job", "--export=nightly", "--file=" + home + "/jobs.xml").out);
			assertEquals(0, Tools.run(home, null, "D2D_Reg", "--updateRegInfoForNode=127.0.0.2", "--servername=s", "--serveruuid=u").code);
			assertEquals(255, Tools.run(home, null, "D2D_Reg", "--updateRegInfoForNode=nosuch", "--servername=s", "--serveruuid=u").code);

			assertEquals("The registration of the server was released.\n", Tools.run(home, null, "D2D_Reg", "--release").out);
			assertEquals(0, Tools.run(home, null, "D2D_Reg", "--status").code);
		} finally {
			Tools.server(home, "stop");
		}
	}
}
