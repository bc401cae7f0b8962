/*
 * Builds one backed-up home and an encrypted session password before the tests, then runs the
 * restore tools on templates written to the same file. Each test checks the jobs submitted and
 * each kind of refusal. The shared bmr template restores recovery point last of localhost from the
 * nfs backup folder to a MAC address with DHCP, and tests add or replace keys in it to make each
 * case. The server is stopped after all tests.
 */
package com.ca.linux.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// d2dbmr, d2drestorevm, d2d_restore and d2djob's restore jobs on the session of one stand-in backup of localhost
public class D2D_RestoreTest {
	private static File home;
	private static String bmr;
	private static String secret;

	@BeforeClass
	public static void backUp() throws Exception {
		home = Tools.backedUp();
		secret = encrypted("secret");
		// Every key BMR needs is present, so replacing one value makes a single check fail.
		bmr = "storage_location_type = nfs\nstorage_location = " + home + "/backup\nsource_node = localhost\nrecovery_point = last\n"
				+ "encryption_password = " + secret + "\nrestore_target = 00:50:56:aa:bb:cc\nguest_network = dhcp\n";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Tools.server(home, "stop");
	}

	private static String encrypted(String password) throws Exception {
		// The password goes to d2dutil --encrypt as input, and its trimmed output is the encrypted
		// form the templates expect.
		return Tools.exec(home, password, home + "/bin/d2dutil", "--encrypt").out.trim();
	}

	private static Tools.Result restore(String tool, String template, String... args) throws Exception {
		// Each call overwrites restore.cfg, so each run sees only the template it was given.
		File file = new File(home, "restore.cfg");
		Files.writeString(file.toPath(), template);
		String[] all = new String[args.length + 1];
		// D2D_Restore takes its XML file by --file and the other tools take theirs by --template;
		// any extra arguments follow.
		all[0] = (tool.equals("D2D_Restore") ? "--file=" : "--template=") + file;
		System.arraycopy(args, 0, all, 1, args.length);
		return Tools.run(home, null, tool, all);
	}

	@Test
	public void bmrAndNewRestore() throws Exception {
		Tools.Result result = restore("D2D_Bmr", bmr);
		assertEquals(0, result.code);
		assertEquals("The restore job bmr_localhost was submitted.\n", result.out);
		// guest_ip is the key reported because it is checked before guest_netmask.
		result = restore("D2D_Bmr", bmr.replace("= dhcp", "= static"));
		assertEquals(1, result.code);
		assertEquals("Incorrect input: guest_ip.\n", result.out);
		assertEquals("Recovery point S0000000099 does not exist.\n", restore("D2D_Bmr", bmr.replace("= last", "= S0000000099")).out);
		// A password that decrypts but is not the session's fails the service's password check.
		assertEquals("Failed to verify the session password.\n", restore("D2D_Bmr", bmr.replace(secret, encrypted("wrong"))).out);
		// Plain text in encryption_password fails decryption.
		assertTrue(restore("D2D_Bmr", bmr.replace(secret, "secret")).out.startsWith("Failed to decrypt encryption_password"));

		String[] target = { "--newrestore=bmr_localhost", "--target=192.168.0.5", "--hostname=web2" };
		// The new job takes its name from --hostname, as the run below shows with BMR - web2.
		assertEquals("The new BMR job was created.\n", Tools.run(home, null, "D2D_Job", target[0], target[1], target[2], "--network=dhcp").out);
		assertEquals("Job BMR - web2 was submitted.\n", Tools.run(home, null, "D2D_Job", "--run=BMR - web2").out);
		// A static network with only --staticip lacks other settings and is refused with exit code
		// 1.
		result = Tools.run(home, null, "D2D_Job", target[0], target[1], target[2], "--network=staticip", "--staticip=192.168.0.5");
		assertEquals(1, result.code);
		assertTrue(result.out, result.out.startsWith("Missing network settings"));
	}

	@Test
	public void instantBmrWaitsUntilReadyToUse() throws Exception {
		Tools.Result result = restore("D2D_Bmr", "job_name = instant\nenable_instant_restore = yes\n" + bmr, "--wait");
		assertEquals("Job instant: ready to use.\n", result.out);
		// With --wait, an instant restore stops waiting once the job is ready to use, and exits 3.
		assertEquals(3, result.code);
	}

	@Test
	public void vmOnceAndItsDataStore() throws Exception {
		String vm = bmr + "vm_type = esx\nvm_server = esx1.example.com\nvm_svr_username = root\nvm_svr_password = " + encrypted("pw")
				+ "\nvm_svr_protocol = https\nvm_svr_port = 443\nvm_network = VM Network\nvm_name = web1\nvm_datastore = ds1\n";
		assertEquals("The restore job restorevm_localhost was submitted.\n", restore("D2D_RestoreVM", vm).out);
		// The second run reuses vm_name web1, which the VM check now finds taken.
		Tools.Result result = restore("D2D_RestoreVM", vm);
		assertEquals(1, result.code);
		assertEquals("An item named web1 already exists.\n", result.out);

		File store = new File(home, "data/store.xml");
		// Finds the VM restore job, type 24, in the server's store and captures its uuid so its
		// data store record can be deleted.
		Matcher job = Pattern.compile("<jobName>restorevm_localhost</jobName>\\s*<jobType>24</jobType>\\s*<templateID>.*</templateID>\\s*<uuid>(.*)</uuid>")
				.matcher(Files.readString(store.toPath()));
		assertTrue(job.find());
		assertEquals(0, Tools.run(home, null, "D2D_Job", "--deletedsforjob=" + job.group(1), "--dsuuid=ds1").code);
		assertFalse(Files.readString(store.toPath()).contains("<datastore>ds1</datastore>"));
	}

	@Test
	public void restoreFromXml() throws Exception {
		String xml = "<RestoreTemplate><D2DServer protocal=\"http\" port=\"8014\">localhost</D2DServer><JobName>bmr_xml</JobName>"
				+ "<SessionLocation><Path>" + home + "/backup</Path></SessionLocation><SourceMachine>localhost</SourceMachine>"
				+ "<Recoverypoint>latest</Recoverypoint><RecoverypointPassword>secret</RecoverypointPassword>"
				+ "<BMRRestore><BMRTarget Address=\"192.168.0.7\"><BMRDHCP>true</BMRDHCP></BMRTarget></BMRRestore><RunJobNow>true</RunJobNow></RestoreTemplate>";
		Tools.Result result = restore("D2D_Restore", xml);
		assertEquals(0, result.code);
		assertEquals("The restore job was submitted.\n", result.out);
		// The first 100 characters cut the XML short, so the tool exits 1 with an error: line.
		result = restore("D2D_Restore", xml.substring(0, 100));
		assertEquals(1, result.code);
		assertTrue(result.out, result.out.startsWith("error: 000002: "));
	}
}
