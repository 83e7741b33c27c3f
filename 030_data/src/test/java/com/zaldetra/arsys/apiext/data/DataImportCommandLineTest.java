/*
 * Runs DataImport's option handling against files in a temporary folder and stops before any
 * connection. The first test combines a -z options file with command-line flags and checks which
 * setting wins. It then checks that validateOptions rejects the same options once the data file is
 * deleted. The second test checks how -f splits the target form from the file form.
 */
package com.zaldetra.arsys.apiext.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DataImport's command line up to the point where it would log in: the options XML file (-z) is
 * read through JAXB and its global parameters applied, the data file's type is guessed from its
 * name, silent duplicate rejection (-D 5) forces the transaction size to 0 whatever -b or the
 * options file said, and the options then pass (or, without a data file, fail) validation.
 */
public class DataImportCommandLineTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 into the rule's folder and returns the file, so each test's inputs
	 * disappear after it.
	 */
	private File write(String name, String text) throws Exception
	{
		File file = new File(dir.getRoot(), name);
		Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		out.write(text);
		out.close();
		return file;
	}

	@Test
	public void readsCommandLineAndOptionsFileUpToTheLogin() throws Exception
	{
		File data = write("people.csv", "\"Short Description\",\"Status\"\n\"first\",0\n");
		File optionsXml = write("options.xml",
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<import>\n"
			+ "  <global>\n"
			+ "    <parameter name=\"threads\" value=\"4\"/>\n"
			+ "    <parameter name=\"b\" value=\"250\"/>\n"
			+ "  </global>\n"
			+ "  <commands isSerial=\"true\"><command><parameter name=\"t\" value=\"3\"/></command></commands>\n"
			+ "</import>\n");
		File log = new File(dir.getRoot(), "import.log");

		DataImport tool = new DataImport();
		// -b is absent from the command line, so the 250 from the options file is the transaction
		// size that -D 5 has to override.
		ImportOptions options = tool.parseCommandLine(new String[] {
			"-z", optionsXml.getPath(), "-x", "arsrv", "-u", "Demo", "-p", "secret", "-a", "2020",
			"-o", data.getPath(), "-e", "1, 8", "-D", "5", "-l", log.getPath(), "-ca", "1" });

		// The threads parameter of the options file ends up as the tool's pool size rather than in
		// ImportOptions.
		assertEquals(4, tool.getPoolSize());
		assertEquals("CSV", options.getFileOptions().getType());
		assertFalse(options.isMultiThreaded());
		assertEquals(Arrays.asList(1, 8), options.getDataOptions().getDuplicateFields());
		// -D 5 shows up in two settings: duplicate ids are handled as errors, and isSkipDuplicate
		// is on.
		assertEquals(DataOptions.DuplicateHandling.DUP_ERROR, options.getDataOptions().getDuplicateIdHandling());
		assertTrue(options.getDataOptions().isSkipDuplicate());
		assertEquals(0, options.getDataOptions().getTransactionSize());
		assertEquals("arsrv", options.getContext().getServer());
		assertEquals("Demo", options.getContext().getUser());
		assertEquals(2020, options.getContext().getPort());

		tool.setOptions(options);
		// Passes while the data file exists; the same call is repeated after the delete, so only
		// the missing file differs between the two calls.
		tool.validateOptions();

		assertTrue(data.delete());
		try
		{
			tool.validateOptions();
			fail("a data file that is gone must fail validation before any login");
		}
		catch (ARImportException expected)
		{
			// Only the presence of the path in the message is checked, not the rest of its
			// wording.
			assertTrue(expected.getMessage().contains(data.getPath()));
		}
	}

	@Test
	public void formOptionMapsTheFileFormToTheTargetForm() throws Exception
	{
		File data = write("people.csv", "\"Short Description\",\"Status\"\n\"first\",0\n");

		ImportOptions options = new DataImport().parseCommandLine(new String[] {
			"-x", "arsrv", "-u", "Demo", "-p", "secret", "-o", data.getPath(), "-f", "Sample:People=People",
			"-l", new File(dir.getRoot(), "import.log").getPath() });

		// -f takes target=file: the map is keyed by the file's form name, People, and holds the
		// server form, Sample:People.
		assertEquals("Sample:People", options.getFormMap().get("People"));
	}
}
