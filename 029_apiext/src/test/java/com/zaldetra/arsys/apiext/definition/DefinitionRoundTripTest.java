package com.zaldetra.arsys.apiext.definition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zaldetra.arsys.stubs.arserver.ARServerStub;

/**
 * DefinitionImport loads the sample definitions (a form, a filter, an active link, a menu, an
 * escalation and an active link guide) into a stand-in server, DefinitionExport writes them all
 * to a file, DefinitionImport loads that file into a fresh stand-in, and an export from there
 * lists the same definitions.
 */
public class DefinitionRoundTripTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A stand-in answering the server information the definition commands read. */
	private ARServerStub server(String name) throws Exception
	{
		File data = dir.newFolder(name);
		Files.write(new File(data, "arserver.properties").toPath(),
			"info.42=\ninfo.43=\ninfo.127=\ninfo.281=0\n".getBytes(StandardCharsets.ISO_8859_1));
		return new ARServerStub(0, data);
	}

	private static String[] login(ARServerStub server, String... args)
	{
		String[] all = new String[6 + args.length];
		System.arraycopy(new String[] { "-x", "localhost", "-u", "Demo", "-portnum", String.valueOf(server.getPort()) }, 0, all, 0, 6);
		System.arraycopy(args, 0, all, 6, args.length);
		return all;
	}

	/** The export's text without the times that differ between the two servers. */
	private static String definitions(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replaceAll("(?m)^ *(timestamp|last-changed) .*\n", "");
	}

	@Test
	public void definitionsExportedFromOneServerAreImportedIntoAnother() throws Exception
	{
		File first = new File(dir.getRoot(), "first.def");
		File second = new File(dir.getRoot(), "second.def");
		try (ARServerStub source = server("source"); ARServerStub target = server("target"))
		{
			DefinitionImport.main(login(source, "-i", new File("samples/people.def").getAbsolutePath()));
			DefinitionExport.main(login(source, "-e", first.getPath(), "-F", "-T", "-A", "-M", "-Q", "-G"));
			DefinitionImport.main(login(target, "-i", first.getPath()));
			DefinitionExport.main(login(target, "-e", second.getPath(), "-F", "-T", "-A", "-M", "-Q", "-G"));
		}
		String exported = definitions(first);
		for (String block : new String[] { "begin schema\n   name           : Sample:People",
			"begin filter\n   name           : Sample:People Check", "begin active link\n   name           : Sample:People Open",
			"begin char menu\n   name           : Sample:Cities", "begin escalation\n   name           : Sample:People Nightly",
			"begin container\n   name           : Sample:People Guide" })
		{
			assertTrue(exported, exported.contains(block));
		}
		assertEquals(exported, definitions(second));
	}
}
