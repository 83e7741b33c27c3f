/*
 * Each test starts an ARServerStub on port 0, loads the sample form definitions into it with
 * DefinitionImport, and runs DataImport.doImport against the stub's actual port. It then reads the
 * stub's store through JDBC to see what was written. A form's entries sit in a table named T plus
 * the form's schemaId, with one column per field id prefixed by C, so each check first looks up
 * that id in arschema.
 */
package com.zaldetra.arsys.apiext.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zaldetra.arsys.apiext.definition.DefinitionImport;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/**
 * DataImport reads the sample CSV file (its title row names the fields) and creates one entry
 * per record in the sample form, which DefinitionImport first loads into a stand-in server; an ARX
 * record's time (seconds since 1970) and escaped backslashes go in as the ARX writers write them;
 * with a wrong password the server refuses its calls (623) and nothing goes in.
 */
public class DataImportToServerTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void csvRecordsBecomeEntriesOfTheForm() throws Exception
	{
		File data = dir.newFolder("server");
		Files.write(new File(data, "arserver.properties").toPath(),
			"info.42=\ninfo.43=\ninfo.127=\ninfo.281=0\n".getBytes(StandardCharsets.ISO_8859_1));
		// try-with-resources closes the stub, and with it its port, even when an assertion fails.
		try (ARServerStub server = new ARServerStub(0, data))
		{
			String port = String.valueOf(server.getPort());
			// The form definition has to exist on the server before the data import, or there is
			// no form to create entries in.
			DefinitionImport.main(new String[] { "-x", "localhost", "-u", "Demo", "-portnum", port,
				"-i", new File("../029_apiext/samples/people.def").getAbsolutePath() });

			// The data import takes the port through -a, while DefinitionImport took it through
			// -portnum.
			List<ImportOptions> results = new DataImport().doImport(new String[] { "-x", "localhost", "-u", "Demo",
				"-a", port, "-o", new File("samples/people.csv").getAbsolutePath(), "-f", "Sample:People",
				"-l", new File(dir.getRoot(), "import.log").getPath() });

			assertEquals(1, results.size());
			assertEquals(2, results.get(0).getResults().getSuccessCount());
			List<String> rows = new ArrayList<String>();
			// Two statements are needed because the inner query runs while the ids result set is
			// still open on the first one.
			try (Statement sql = server.getStore().connection().createStatement();
				Statement entrySql = server.getStore().connection().createStatement();
				ResultSet ids = sql.executeQuery("SELECT schemaId FROM arschema WHERE name = 'Sample:People'"))
			{
				ids.next();
				try (ResultSet entries = entrySql.executeQuery("SELECT C1, C8, C536870913,"
					+ " C536870914, C536870915 FROM T" + ids.getInt(1) + " ORDER BY C1"))
				{
					while (entries.next())
					{
						// A row reads as Request ID, Short Description, then fields 536870913 to
						// 536870915, with the last read as an int; ordering by C1 puts the
						// 15-digit zero-padded ids 000000000000001 and 000000000000002 in
						// sequence.
						rows.add(entries.getString(1) + " " + entries.getString(2) + " " + entries.getString(3) + " "
							+ entries.getString(4) + " " + entries.getInt(5));
					}
				}
			}
			assertEquals("[000000000000001 first Ada Paris 36, 000000000000002 second Bo Oslo 41]", rows.toString());
		}
	}

	@Test
	public void anArxRecordKeepsItsTimeAndBackslashes() throws Exception
	{
		File arx = dir.newFile("people.arx");
		// In the file the value is C:\\people with a doubled backslash; the stored value must be
		// C:\people with a single one.
		Files.write(arx.toPath(), ("CHAR-SET UTF-8\nSCHEMA \"Sample:People\"\nFIELDS \"Request ID\" \"Create Date\" \"Short Description\" \"Name\"\n"
			+ "FLD-ID 1 3 8 536870913\nDTYPES CHAR TIME CHAR CHAR\nDATA \"000000000000007\" 1000000000 \"arx\" \"C:\\\\people\"\n")
			.getBytes(StandardCharsets.UTF_8));
		// Built with no data folder, unlike the first test.
		try (ARServerStub server = new ARServerStub(0, null))
		{
			String port = String.valueOf(server.getPort());
			DefinitionImport.main(new String[] { "-x", "localhost", "-u", "Demo", "-portnum", port,
				"-i", new File("../029_apiext/samples/people.def").getAbsolutePath() });

			// There is no -f here, so the target form has to come from the file itself, namely its
			// SCHEMA line.
			new DataImport().doImport(new String[] { "-x", "localhost", "-u", "Demo", "-a", port, "-o", arx.getPath(),
				"-l", new File(dir.getRoot(), "arx.log").getPath() });

			try (Statement sql = server.getStore().connection().createStatement();
				Statement entrySql = server.getStore().connection().createStatement();
				ResultSet ids = sql.executeQuery("SELECT schemaId FROM arschema WHERE name = 'Sample:People'"))
			{
				ids.next();
				try (ResultSet entry = entrySql.executeQuery("SELECT C3, C536870913 FROM T" + ids.getInt(1)))
				{
					assertTrue(entry.next());
					// Field 3 must hold the TIME value as the same count of seconds it had in the
					// file.
					assertEquals(1000000000L, entry.getLong(1));
					assertEquals("C:\\people", entry.getString(2));
				}
			}
		}
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception
	{
		try (ARServerStub server = new ARServerStub(0, null))
		{
			String port = String.valueOf(server.getPort());
			DefinitionImport.main(new String[] { "-x", "localhost", "-u", "Demo", "-portnum", port,
				"-i", new File("../029_apiext/samples/people.def").getAbsolutePath() });
			File log = new File(dir.getRoot(), "refused.log");

			// Differs from the first test's call only by -p bad.
			List<ImportOptions> results = new DataImport().doImport(new String[] { "-x", "localhost", "-u", "Demo", "-p", "bad",
				"-a", port, "-o", new File("samples/people.csv").getAbsolutePath(), "-f", "Sample:People", "-l", log.getPath() });

			assertEquals(0, results.get(0).getResults().getSuccessCount());
			// The refusal shows only in the log; doImport still returns a result, with zero
			// successes, instead of throwing.
			assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("ERROR (623)"));
		}
	}
}
