/*
 * Saves import options to an XML mapping file with ARMXMLParser, then parses the file into new
 * ImportOptions. The saved options hold a column mapping and a USER keyword fallback for field 8.
 * The test checks that the fallback returns under field 8. Before the test, a fake Configurator
 * that returns a default CommonConfiguration for any request is installed as the "configurator"
 * bean, and it is cleared afterwards.
 */
package com.zaldetra.arsys.server.domain.imports.data.arm;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.imports.data.Mapping;
import com.zaldetra.arsys.server.domain.imports.data.MappingOptions;
import com.zaldetra.arsys.testsupport.Fake;
import com.zaldetra.arsys.testsupport.ServerBeans;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A mapping saved as XML and read back.
 */
public class ARMXMLParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void installConfigurator() {
		ServerBeans.install("configurator",
				Fake.of(Configurator.class).on("getConfiguration", a -> new CommonConfiguration()).build());
	}

	@After
	public void clearBeans() {
		ServerBeans.clear();
	}

	@Test
	public void savedFallbackReadsBackUnderItsField() throws Exception {
		ImportOptions options = new ImportOptions();
		options.getFileOptions().setType("CSV");
		options.getFileOptions().setDataFile("people.csv");
		options.getFileOptions().setSeparator(",");
		MappingOptions mappings = new MappingOptions();
		// Field 8 has both a mapping and a fallback, so reading back must keep the two apart under
		// the same field id.
		mappings.addMapping(8, new Mapping(1));
		mappings.addFallback(8, new Mapping(Mapping.Type.KEYWORD, 0, null, Keyword.USER, null, null));
		// The read-back looks up the same "People" and "Sample:People" pair, so both names must
		// survive the save.
		options.addMappingOptions("People", "Sample:People", mappings);
		File file = folder.newFile("people.xml");
		new ARMXMLParser(options).saveToARMXML(options, file.getPath(), true);

		ImportOptions reloaded = new ImportOptions();
		// Parsing into a new ImportOptions ensures the fallback can only have come from the file.
		new ARMXMLParser(reloaded).parseFile(file.getPath());

		assertEquals(Keyword.USER, reloaded.getMappingOptions("People", "Sample:People").getFallbacks().get(8).getKeyword());
	}
}
