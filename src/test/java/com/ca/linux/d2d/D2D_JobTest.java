package com.ca.linux.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// d2dbackup, d2djob, d2dlog and d2dnode --attach on the jobs of one backup of two nodes; only that backup waits
public class D2D_JobTest {
	private static File home;
	private static Tools.Result backup;

	@BeforeClass
	public static void backUp() throws Exception {
		home = Tools.newHome();
		Tools.server(home, "start");
		for (String node : new String[] { "localhost", "127.0.0.2", "127.0.0.3" })
			Tools.run(home, null, "D2D_Node", "--add=" + node, "--user=root", "--password=pw");
		String template = Files.readString(new File(home, "sbin/backupTemplate.xml").toPath())
				.replace("/tmp/backup", home + "/backup").replace("<Nodes>", "<Nodes><Node Name=\"127.0.0.2\"/>");
		Files.writeString(new File(home, "two.xml").toPath(), template);
		backup = Tools.run(home, null, "D2D_Backup", "--file=" + home + "/two.xml", "--wait");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Tools.server(home, "stop");
	}

	@Test
	public void backupWaitsForEachNode() throws Exception {
		assertEquals(backup.out, 0, backup.code);
		// The two finished lines are one for each of the job's two nodes.
		assertTrue(backup.out, backup.out.endsWith("Job nightly (backup): finished.\nJob nightly (backup): finished.\n"));
		assertTrue(new File(home, "backup/localhost/S0000000001/RecoveryInfo").isFile());
		// none.xml is never written, so the tool exits 1 with an error: line.
		Tools.Result result = Tools.run(home, null, "D2D_Backup", "--file=" + home + "/none.xml");
		assertEquals(1, result.code);
		assertTrue(result.out, result.out.startsWith("error: "));
		// A node the job does not know makes the submit fail with exit code 1.
		result = Tools.run(home, null, "D2D_Backup", "--file=" + home + "/two.xml", "--node=nosuch");
		assertEquals("Failed to submit the backup job.\n", result.out);
		assertEquals(1, result.code);
	}

	// the only run after the backup's jobs 1 and 2: job 3
	@Test
	public void runCancelAndRefuse() throws Exception {
		// --jobtype=0 is accepted, while 7 below is refused as incorrect input.
		assertEquals("Job nightly was submitted.\n", Tools.run(home, null, "D2D_Job", "--run=nightly", "--node=localhost", "--jobtype=0").out);
		// With --wait, cancel prints both the request and the final canceled state, and exits 0.
		Tools.Result result = Tools.run(home, null, "D2D_Job", "--cancel=nightly", "--wait");
		assertEquals("Job nightly is being canceled.\nJob nightly was canceled.\n", result.out);
		assertEquals(0, result.code);
		assertTrue(Tools.run(home, null, "D2D_Log", "--show=3").out.endsWith(", The job was canceled. \n"));
		result = Tools.run(home, null, "D2D_Job", "--run=nosuch");
		assertEquals("Cannot find job nosuch.\n", result.out);
		assertEquals(1, result.code);
		assertEquals("Incorrect input.\n", Tools.run(home, null, "D2D_Job", "--run=nightly", "--jobtype=7").out);

		// the run of 127.0.0.3, with a file for its folder, fails after the others finished: the wait fails; a running job is not deleted
		Files.writeString(new File(home, "backup/127.0.0.3").toPath(), "");
		result = Tools.run(home, null, "D2D_Job", "--run=nightly", "--wait");
		assertTrue(result.out, result.out.startsWith("Job nightly was submitted.\nJob nightly failed.\nJob nightly finished"));
		assertEquals(1, result.code);
		Tools.run(home, null, "D2D_Job", "--run=nightly", "--node=localhost");
		result = Tools.run(home, null, "D2D_Job", "--delete=all");
		// Delete prints one line per job in turn; the job still running from the run above is
		// kept, and a kept job makes the exit code 1.
		assertEquals("Job nightly was deleted.\nJob nightly is running.\nJob nightly was deleted.\n", result.out);
		assertEquals(1, result.code);
	}

	@Test
	public void exportDeleteAndImport() throws Exception {
		String file = "--file=" + home + "/jobs.xml";
		Tools.Result result = Tools.run(home, null, "D2D_Job", "--export=nightly,ghost", file);
		// Export goes on past a missing name, and the summary counts both names, one exported and
		// one failed.
		assertTrue(result.out, result.out.startsWith("Job ghost does not exist.\nJobs: 2 in all, 1 succeeded, 1 failed.\n"));
		assertEquals("No such job exists.\n", Tools.run(home, null, "D2D_Job", "--delete=install").out);
		assertEquals("Job nightly was deleted.\n", Tools.run(home, null, "D2D_Job", "--delete=nightly").out);
		String from = "--import=" + home + "/jobs.xml";
		// After nightly is deleted, importing the exported file brings it back, with one job
		// counted.
		assertTrue(Tools.run(home, null, "D2D_Job", from).out.startsWith("Jobs: 1 in all, 1 succeeded, 0 failed.\nThe jobs were imported"));
		result = Tools.run(home, null, "D2D_Job", from);
		// A second import of the same file meets the job that was just imported and exits 1.
		assertTrue(result.out, result.out.startsWith("Job nightly already exists.\n"));
		assertEquals(1, result.code);
	}

	@Test
	public void logAsTextAndHtml() throws Exception {
		// The text log is a header line, then one comma-separated line for each entry of job 1:
		// its start and its finish.
		assertTrue(Tools.run(home, null, "D2D_Log", "--show=1").out.matches("Job ID, .*\n1, nightly, \\S+, .*, The job started. \n1, .*, The job finished. \n"));
		// HTML output puts each entry in a table row, job ID first.
		assertTrue(Tools.run(home, null, "D2D_Log", "--show=2", "--format=html").out.contains("<tr><td>2</td><td>nightly</td>"));
		Tools.Result result = Tools.run(home, null, "D2D_Log", "--show=99");
		assertEquals("No such activity log.\n", result.out);
		assertEquals(1, result.code);
	}

	@Test
	public void attachNode() throws Exception {
		assertEquals("Node 127.0.0.3 was attached to job nightly.\n", Tools.run(home, null, "D2D_Node", "--node=127.0.0.3", "--attach=nightly").out);
		assertTrue(Tools.run(home, null, "D2D_Node", "--list").out.contains("127.0.0.3, root, nightly, "));
		Tools.Result result = Tools.run(home, null, "D2D_Node", "--delete=127.0.0.3");
		// A node attached to a job is refused deletion with exit code 1.
		assertEquals("Nodes protected by a job, not deleted: 127.0.0.3.\n", result.out);
		assertEquals(1, result.code);
		assertEquals("No such job exists.\n", Tools.run(home, null, "D2D_Node", "--node=127.0.0.3", "--attach=nosuch").out);
	}
}
