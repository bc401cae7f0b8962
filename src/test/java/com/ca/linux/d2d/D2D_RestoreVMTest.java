/*
 * Writes VM restore templates with --createtemplate in a fresh home. The cloud type writes vm_type
 * = aws and leaves vm_server out, while an unknown type such as foo is refused as incorrect input
 * with exit code 1.
 */
package com.ca.linux.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class D2D_RestoreVMTest {
	@Test
	public void createTemplateOfEachType() throws Exception {
		File home = Tools.newHome();
		File cfg = new File(home, "vm.cfg");
		Tools.Result result = Tools.run(home, null, "D2D_RestoreVM", "--createtemplate=" + cfg, "--type=cloud");
		assertEquals(result.out, 0, result.code);
		String template = Files.readString(cfg.toPath());
		assertTrue(template.contains("\nvm_type = aws\n"));
		assertFalse(template.contains("\nvm_server = "));

		result = Tools.run(home, null, "D2D_RestoreVM", "--createtemplate=" + new File(home, "foo.cfg"), "--type=foo");
		assertEquals(1, result.code);
		assertEquals("Incorrect input: type.\n", result.out);
	}
}
