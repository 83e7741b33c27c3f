/*
 * Parses a CSV file with a title row and collects the line of each DATA event. Only "Alice" and
 * "Bob" are expected, so the "Name" title line must not arrive as data and nothing may follow the
 * last record.
 */
package com.zaldetra.arsys.server.domain.imports.data.csv;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.server.domain.imports.data.IParseListener;
import com.zaldetra.arsys.server.domain.imports.data.ParseEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A CSV data file through the parser's events.
 */
public class CSVParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void oneColumnFileWithTitlesEndsAfterItsLastRecord() throws Exception {
		File file = folder.newFile("names.csv");
		// The trailing newline after "Bob" is the end case, where no empty record may be reported.
		Files.writeString(file.toPath(), "Name\nAlice\nBob\n");
		List<String> records = new ArrayList<>();
		CSVParser parser = new CSVParser(true);
		parser.addListener(new IParseListener() {
			@Override
			public void handleEvent(ParseEvent event) {
				if (event.getType() == ParseEvent.DATA) {
					records.add(event.getLine());
				}
			}

			// Stops a parser that reads on past the end of the file.
			@Override
			public boolean isAbort() {
				// With "Alice" and "Bob" the size is 2, so this stays false; a third record makes
				// it 3 and stops the run.
				return records.size() > 2;
			}
		});

		parser.parseFile(file.getPath(), null);

		assertEquals(List.of("Alice", "Bob"), records);
	}
}
