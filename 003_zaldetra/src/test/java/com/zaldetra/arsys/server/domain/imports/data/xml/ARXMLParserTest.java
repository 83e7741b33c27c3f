/*
 * Writes an XML data file with one CHAR field and one entry, then parses it with an ARXMLParser
 * whose fireEvent collects the data of each DATA event. The test checks that the single row's
 * value comes back with its escapes decoded.
 */
package com.zaldetra.arsys.server.domain.imports.data.xml;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.server.domain.imports.data.ParseEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An XML data file through the parser's events.
 */
public class ARXMLParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void rowValuesAreReadWithTheirEscapesDecoded() throws Exception {
		File file = folder.newFile("paths.xml");
		// The file holds C:\\new\nline as literal text, which must decode to C:\new, a real
		// newline and then "line", as in the expected value.
		Files.writeString(file.toPath(), "<xform id=\"Paths\"><field-info><field><name>Path</name><id>8</id><type>CHAR</type></field>"
				+ "</field-info><entry><field_value><value>C:\\\\new\\nline</value></field_value></entry></xform>");
		List<Object> rows = new ArrayList<>();

		new ARXMLParser() {
			@Override
			public void fireEvent(ParseEvent event) {
				if (event.getType() == ParseEvent.DATA) {
					rows.add(event.getData());
				}
			}
		}.parseFile(file.getPath());

		assertEquals(List.of(List.of("C:\\new\nline")), rows);
	}
}
