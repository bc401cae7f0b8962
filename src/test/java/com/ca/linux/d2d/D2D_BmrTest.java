/*
 * Runs D2D_Bmr with --createtemplate in a fresh home and checks the written file: the mandatory
 * keys appear uncommented with empty values, and source_node appears commented out.
 */
package com.ca.linux.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class D2D_BmrTest {
	@Test
	public void createTemplateWritesTheMandatoryKeysUncommented() throws Exception {
		File home = Tools.newHome();
		File cfg = new File(home, "bmr.cfg");
		Tools.Result result = Tools.run(home, null, "D2D_Bmr", "--createtemplate=" + cfg);
		assertEquals(result.out, 0, result.code);
		String template = Files.readString(cfg.toPath());
		// The leading newline makes each key start its own line, so a commented #key line cannot
		// match.
		for (String key : new String[] { "storage_location_type", "restore_target", "guest_network", "guest_ip", "guest_netmask" })
			assertTrue(key, template.contains("\n" + key + " = \n"));
		assertTrue(template.contains("\n#source_node = \n"));
	}
}
