/*
 * Builds a minimal import configuration in memory: one file form mapped to itself, with the CSV
 * file type. It writes that configuration with saveToARM into a temporary .arm file and reads it
 * back into a fresh ImportOptions through populateFromARM. The form mapping must come back under
 * the ARImport_Data_Holder key, and separators that were never set must come back as empty
 * strings.
 */
package com.zaldetra.arsys.apiext.data.arm;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.MappingOptions;

/**
 * A mapping script saved by ARMParser loads again with the same settings.
 */
public class ARMParserTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void savedScriptWithDefaultSeparatorsLoadsAgain() throws Exception
	{
		ImportOptions options = new ImportOptions();
		FormInformation form = new FormInformation();
		form.setName("Sample:People");
		options.addFileForm(form);
		options.addMappingOptions("Sample:People", "Sample:People", new MappingOptions());
		options.getFileOptions().setType("CSV");
		// The script lives in the rule's folder, so it is removed after the test.
		File arm = new File(dir.getRoot(), "people.arm");
		new ARMParser(options).saveToARM(options, arm.getPath(), true);

		ImportOptions loaded = new ImportOptions();
		new ARMParser(loaded).populateFromARM(loaded, arm.getPath(), "UTF-8");

		assertEquals("Sample:People", loaded.getFormMap().get("ARImport_Data_Holder"));
		assertEquals("", loaded.getDataOptions().getDigitGroupSeparator());
		assertEquals("", loaded.getDataOptions().getDecimalSeparator());
	}
}
