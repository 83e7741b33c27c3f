/*
 * Each test drives the entry tools end to end and checks the outcome through the API or through
 * the files the tool wrote. It first builds forms and entries on the in-process ARServerStub with
 * the helpers of ToolsEntryStandIn and writes any input files into a temporary directory. It then
 * runs ARToolDriver in a JVM of its own, with the command lines on its standard input. The server
 * is started once for the class, so every test works on a form name of its own, while the xDET
 * forms and the recorded run are shared. One test calls AREntryHelper directly instead.
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The entry tools that read, compare, delete and extract the entries of forms on the stand-in:
 * arexport, ardatadeletion, ardatacomparator and ardataextraction, each typed into ARToolDriver.
 */
public class ToolsEntryDataTest extends ToolsEntryStandIn {

	/**
	 * Two runs in one driver process share the report file: mode 1 gets the instructions and the
	 * data directory, and mode 2 gets only the report. Only the entry tagged "local" should be
	 * left, since the arx row matches the "shipped" entry.
	 */
	@Test
	public void ardatadeletionDeletesTheDataTagOfAnInstructionWithoutAlternateIds() throws Exception {
		// A null unique index makes a form without one; the DataTag field has id 301600300.
		form(user, "TE:Tagged", null, "301600300:char:DataTag", "536870913:char:Title");
		entry(user, "TE:Tagged", "301600300=shipped", "536870913=one");
		entry(user, "TE:Tagged", "301600300=local", "536870913=two");
		File dir = Files.createTempDirectory("ardatadeletion").toFile();
		// The header lines give the form, the field names, their ids and their types in column
		// order, and the one DATA row equals the first entry on both fields.
		file(dir, "data.arx", "SCHEMA \"TE:Tagged\"", "FIELDS \"DataTag\" \"Title\"", "FLD-ID 301600300 536870913",
				"DTYPES CHAR CHAR", "DATA \"shipped\" \"one\"");
		// A header row, then one instruction for data.arx with an empty ALTFID and the tag
		// "shipped".
		File instructions = file(dir, "instructions.csv", "ARX,ALTFID,DataTag", "data.arx,,shipped");
		File report = new File(dir, "report.xml");

		// drive joins the lines with newlines and adds "q", so both runs happen in that order
		// before the driver quits.
		drive(dir, null, "ardatadeletion" + login() + " -m 1 -i " + instructions + " -d " + dir + " -R " + report,
				"ardatadeletion" + login() + " -m 2 -R " + report);

		// The entries still on the form are read back with only the Title field.
		List<Entry> left = user.getListEntryObjects("TE:Tagged", null, 0, 0, null, new int[] { 536870913 }, false, null);
		assertEquals(1, left.size());
		assertEquals("two", left.get(0).get(536870913).toString());
	}

	@Test
	public void arexportWritesTheEntriesOfAFormToAnArxFile() throws Exception {
		form(user, "TE:Export", null, "536870913:char:Title");
		entry(user, "TE:Export", "536870913=alpha");
		entry(user, "TE:Export", "536870913=beta");
		File dir = Files.createTempDirectory("arexport").toFile();

		drive(dir, null, "arexport" + login() + " -form TE:Export -datafile " + new File(dir, "out.arx"));

		// The file's text is passed as the assertion message, so a failure shows what was written;
		// the order of the rows is not checked.
		String arx = new String(Files.readAllBytes(new File(dir, "out.arx").toPath()), StandardCharsets.UTF_8);
		assertTrue(arx, arx.contains("SCHEMA \"TE:Export\"") && arx.contains("\"alpha\"") && arx.contains("\"beta\""));
	}

	@Test
	public void ardatadeletionDeletesTheEntriesItsQualificationSelects() throws Exception {
		form(user, "TE:Delete", null, "536870913:char:Title", "536870914:int:Count");
		entry(user, "TE:Delete", "536870913=keep", "536870914=1");
		entry(user, "TE:Delete", "536870913=drop", "536870914=2");
		entry(user, "TE:Delete", "536870913=drop too", "536870914=3");

		// The qualification Count > 1 selects the entries with 2 and 3, so only "keep", with Count
		// 1, should be left; no report is involved.
		drive(Files.createTempDirectory("ardatadeletion").toFile(), null,
				"ardatadeletion" + login() + " -m 2 -f TE:Delete -q '536870914'>1");

		List<Entry> left = user.getListEntryObjects("TE:Delete", null, 0, 0, null, new int[] { 536870913 }, false, null);
		assertEquals(1, left.size());
		assertEquals("keep", left.get(0).get(536870913).toString());
	}

	@Test
	public void ardatadeletionDeletesTheArxEntryWhoseValueHoldsAQuote() throws Exception {
		form(user, "TE:Quoted", null, "536870913:char:Title");
		entry(user, "TE:Quoted", "536870913=say \"hi\"");
		entry(user, "TE:Quoted", "536870913=plain");
		File dir = Files.createTempDirectory("ardatadeletion").toFile();
		file(dir, "data.arx", "SCHEMA \"TE:Quoted\"", "FIELDS \"Title\"", "FLD-ID 536870913", "DTYPES CHAR",
				"DATA \"say \\\"hi\\\"\"");
		// This time the row gives field 536870913 as ALTFID and no DataTag.
		File instructions = file(dir, "instructions.csv", "ARX,ALTFID,DataTag", "data.arx,536870913,");
		File report = new File(dir, "report.xml");

		drive(dir, null, "ardatadeletion" + login() + " -m 1 -i " + instructions + " -d " + dir + " -R " + report,
				"ardatadeletion" + login() + " -m 2 -R " + report);

		List<Entry> left = user.getListEntryObjects("TE:Quoted", null, 0, 0, null, new int[] { 536870913 }, false, null);
		assertEquals(1, left.size());
		assertEquals("plain", left.get(0).get(536870913).toString());
	}

	@Test
	public void ardatacomparatorReportsModifiedAddedAndDeletedEntries() throws Exception {
		// A second server on a free port is the other side of the comparison; try-with-resources
		// closes it when the test ends.
		try (ARServerStub second = new ARServerStub(0, null)) {
			ARServerUser other = new ARServerUser("Demo", "", "en_US", "127.0.0.1", second.getPort());
			for (ARServerUser on : new ARServerUser[] { user, other }) {
				// Both servers get the same form, with a unique index on Title, and an identical
				// "same" entry.
				form(on, "TE:Compare", new int[] { 536870913 }, "301600300:char:DataTag", "536870913:char:Title",
						"536870914:int:Count");
				entry(on, "TE:Compare", "301600300=core", "536870913=same", "536870914=1");
			}
			// "changed" is on both servers but with Count 2 against 5, giving the Modified row;
			// each of the next two entries exists on one side only, giving the Added and Deleted
			// rows.
			entry(user, "TE:Compare", "301600300=core", "536870913=changed", "536870914=2");
			entry(other, "TE:Compare", "301600300=core", "536870913=changed", "536870914=5");
			entry(user, "TE:Compare", "301600300=core", "536870913=only first", "536870914=3");
			entry(other, "TE:Compare", "301600300=core", "536870913=only second", "536870914=4");
			File dir = Files.createTempDirectory("ardatacomparator").toFile();

			// Capital -X, -T and -U name the second server, while login() gives the first; -o is
			// the report's base path, and report.csv is read below.
			drive(dir, null, "ardatacomparator" + login() + " -X 127.0.0.1 -T " + second.getPort()
					+ " -U Demo -i 3,5,6 -o " + new File(dir, "report"));

			String csv = new String(Files.readAllBytes(new File(dir, "report.csv").toPath()), StandardCharsets.UTF_8);
			// The expected row is traced from the setup: field Count, entry id 000000000000002 on
			// both sides because "changed" is the second entry made on each form, values 2 and 5,
			// then the field id.
			assertTrue(csv, csv.contains(",Count,000000000000002,000000000000002,2,5,Modified,536870914")
					&& csv.contains(",Added,") && csv.contains(",Deleted,"));
		}
	}

	@Test
	public void ardataextractionWritesTheArxAndCsvFilesOfEachDataTagItFinds() throws Exception {
		form(user, "TE:Extract", null, "301600300:char:DataTag", "160:char:Locale", "536870913:char:Title");
		for (String title : new String[] { "one", "two", "three", "four", "five" }) {
			// The five entries share the tag install-server and the locale en_US, and the files
			// are looked for under server/ar/en/arx of the workspace.
			entry(user, "TE:Extract", "301600300=install-server", "160=en_US", "536870913=" + title);
		}
		// with xDET:ExcludePendingRecord the tool takes pending entries out of the files it wrote
		extractionForms();
		File dir = Files.createTempDirectory("ardataextraction").toFile();
		File workspace = new File(dir, "workspace");

		// runMacroSettings puts an artools.properties with AR_HOME at dir ahead of the driver's
		// class path; only the files under the workspace given with -d are checked.
		drive(dir, runMacroSettings(dir), "ardataextraction" + login() + " -d " + workspace
				+ " -o arx,csv -f TE:Extract -C ws -D change -U p4user -P p4password -S localhost:1666 -T ticket");

		File files = new File(workspace, "server/ar/en/arx");
		String arx = new String(Files.readAllBytes(new File(files, "server_TE_Extract_inst.arx").toPath()), StandardCharsets.UTF_8);
		List<String> csv = Files.readAllLines(new File(files, "server_TE_Extract_inst.csv").toPath(), StandardCharsets.UTF_8);
		assertTrue(arx, arx.contains("SCHEMA \"TE:Extract\"") && arx.contains("\"install-server\" \"one\""));
		// Six lines for five entries means one line beyond the rows, and the last line holds
		// "five", so the rows keep the order the entries were made in.
		assertEquals(csv.toString(), 6, csv.size());
		assertTrue(csv.toString(), csv.get(5).contains("\"install-server\",\"five\""));
	}

	@Test
	public void ardataextractionSkipsOnlyADataTagOfNoKnownGroup() throws Exception {
		form(user, "TE:Tags", null, "301600300:char:DataTag", "160:char:Locale", "536870913:char:Title");
		entry(user, "TE:Tags", "301600300=install-server", "160=en_US", "536870913=one");
		entry(user, "TE:Tags", "301600300=custom-tag", "160=en_US", "536870913=two");
		File dir = Files.createTempDirectory("ardataextraction").toFile();
		File workspace = new File(dir, "workspace");

		// This test does not import the xDET forms itself, and the entry tagged custom-tag is not
		// checked either way.
		drive(dir, runMacroSettings(dir), "ardataextraction" + login() + " -d " + workspace
				+ " -o arx -f TE:Tags -C ws -D change -U p4user -P p4password -S localhost:1666 -T ticket");

		File arx = new File(workspace, "server/ar/en/arx/server_TE_Tags_inst.arx");
		assertTrue(arx.getPath(), arx.exists());
		assertTrue(new String(Files.readAllBytes(arx.toPath()), StandardCharsets.UTF_8).contains("\"install-server\" \"one\""));
	}

	@Test
	public void ardataextractionWithUpdateTakesOnlyTheEntriesChangedSinceItsRecordedRun() throws Exception {
		// The run records its start in xDET:LastSuccessfulRun, so the tool's forms must be there
		// before the first run.
		extractionForms();
		form(user, "TE:Update", null, "301600300:char:DataTag", "160:char:Locale", "536870913:char:Title");
		entry(user, "TE:Update", "301600300=install-server", "160=en_US", "536870913=kept");
		// The new entry's id is kept so the entry can be changed between the two runs.
		String changed = entry(user, "TE:Update", "301600300=install-server", "160=en_US", "536870913=before");
		File dir = Files.createTempDirectory("ardataextraction").toFile();
		File settings = runMacroSettings(dir);
		// the recorded start, the next run's time qualification, is read in the session's locale
		String line = "ardataextraction" + login() + " -locale en_US -d " + new File(dir, "workspace")
				+ " -o arx -f TE:Update -update 1 -C ws -D change -U p4user -P p4password -S localhost:1666 -T ticket";
		// the recorded start of a run is kept to the second
		Thread.sleep(1000);

		// The first run takes both entries and records a start that falls at least a second after
		// they were made, so "kept" is older than that start.
		drive(dir, settings, line);
		Entry after = new Entry();
		after.put(536870913, new Value("after"));
		// Changing the Title gives this entry a modify time after the recorded start.
		user.setEntry("TE:Update", changed, after, null, 0);
		// The second run, with -update 1, should take only the entry changed since then, so its
		// file holds "after" and leaves "kept" out.
		drive(dir, settings, line);
		// without the recorded run, the tool's other runs here take every tagged entry
		user.deleteEntry("xDET:LastSuccessfulRun", "000000000000001", 0);

		String arx = new String(Files.readAllBytes(new File(dir, "workspace/server/ar/en/arx/server_TE_Update_inst.arx").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(arx, arx.contains("\"after\"") && !arx.contains("\"kept\""));
	}

	/**
	 * The timeout fails the test if the call does not return within 30 seconds.
	 */
	@Test(timeout = 30000)
	public void entriesInChunkWithNoChunkSizeReadsEveryMatchOnce() throws Exception {
		form(user, "TE:Chunk", null, "536870913:char:Title");
		for (String title : new String[] { "one", "two", "three" }) {
			entry(user, "TE:Chunk", "536870913=" + title);
		}

		// The 0 after the qualification is the case of no chunk size, and all three entries must
		// come back exactly once.
		List<Entry> entries = AREntryHelper.getEntriesInChunk(user, "TE:Chunk", AREntryHelper.buildSimpleQualification(), 0,
				null, new int[] { 536870913 }, false);

		assertEquals(3, entries.size());
	}

	/** The tool's forms xDET:LastSuccessfulRun and xDET:ExcludePendingRecord, as samples/pdp_xdet.def ships them. */
	private static void extractionForms() throws Exception {
		// Checking the form list imports the def only once per server, however many tests call
		// this; the relative path resolves against the JVM's working directory.
		if (!user.getListForm().contains("xDET:LastSuccessfulRun"))
			user.importDefFromFile(new File("samples/pdp_xdet.def").getAbsolutePath());
	}

	/** Settings naming the directory given as AR_HOME, holding a runmacro that runs the stand-in's. */
	private static File runMacroSettings(File dir) throws Exception {
		// The runmacro file goes into dir itself, while settings returns a separate temporary
		// directory holding the properties that point AR_HOME at dir.
		runMacro(dir);
		return settings("AR_HOME", dir.getAbsolutePath());
	}
}
