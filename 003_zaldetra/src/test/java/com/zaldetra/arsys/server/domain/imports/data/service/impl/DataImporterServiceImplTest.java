/*
 * Runs DataImporterServiceImpl.createEntry for two records with bad records set to SKIP. An
 * overridden importEntry throws for the first record and, for the second, either does nothing or
 * adds the statuses of a given exception to the call context. The test then checks the target's
 * success and warning counts. The parser, importObjects and the entry factory are stubbed, so only
 * createEntry's handling and counting are exercised. A second record with no message must count as
 * a success. One carrying ARException(1, 66) must count as a warning, whatever the first record's
 * failure was.
 */
package com.zaldetra.arsys.server.domain.imports.data.service.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.DataOptions;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.server.domain.imports.data.EntryFactory;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.IParser;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.imports.data.service.ImportContext;
import com.zaldetra.arsys.server.domain.imports.filter.ImportFilter;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Per-record counting of a data import that skips bad records.
 */
public class DataImporterServiceImplTest {

	/**
	 * The same name labels the target FormInformation, the created entries and the result counters
	 * read by the assertions.
	 */
	private static final String TARGET = "Target";

	@Test
	public void recordAfterSkippedWarningFailureCountsAsSuccess() throws Exception {
		// A null warning means the second record leaves no message, so it must count as a success.
		ImportOptions options = importRecords(new ARException(2, 338), null);
		assertEquals(1, options.getResults().getSuccessCount(TARGET));
		assertEquals(0, options.getResults().getWarningCount(TARGET));
	}

	@Test
	public void recordWarningAfterSkippedErrorCountsAsWarning() throws Exception {
		ImportOptions options = importRecords(new ARException(2, 302), new ARException(1, 66));
		assertEquals(0, options.getResults().getSuccessCount(TARGET));
		assertEquals(1, options.getResults().getWarningCount(TARGET));
	}

	/**
	 * Imports two records: the first fails with the given error, the second is merged and leaves
	 * the given warning, if any, in the call context.
	 */
	private ImportOptions importRecords(ARException failure, ARException warning) throws Exception {
		ImportOptions options = new ImportOptions();
		// With SKIP, the first record's exception does not end the run, so the loop reaches the
		// second record.
		options.getDataOptions().setBadRecordHandling(DataOptions.BadRecords.SKIP);
		ImportContext context = new ImportContext(new CallContext(), null, null, null, options);
		// Outcomes are taken in the order of importEntry calls: the failure for the first record,
		// then the warning or null.
		List<ARException> outcomes = Arrays.asList(failure, warning);
		// The filter allows every entry, so both records reach importEntry.
		ImportFilter all = Fake.of(ImportFilter.class).on("allowImportEntry", args -> true).build();
		DataImporterServiceImpl importer = new DataImporterServiceImpl(context, null, all) {
			private int record;

			@Override
			protected IParser createParser() {
				// No parser is needed because createEntry is called directly with tokens.
				return null;
			}

			@Override
			public void importObjects(ImportContext importContext) {
			}

			@Override
			protected void importEntry(FormInformation targetForm, Entry entry) throws ARException {
				ARException outcome = outcomes.get(record++);
				// The comparison is by identity, so only the failure object is thrown, and the
				// warning, even if not null, is only recorded.
				if (outcome == failure) {
					throw failure;
				}
				if (outcome != null) {
					// The second test's warning count of 1 depends on the importer seeing these
					// statuses after importEntry returns normally.
					options.getCallContext().addMessages(outcome.getLastStatus());
				}
			}
		};
		FormInformation source = new FormInformation("Source");
		FormInformation target = new FormInformation(TARGET);
		importer.setSourceForm(source);
		importer.setTargetForm(target);
		importer.setEntryFactory(new EntryFactory(null, options, source, target, null, null) {
			@Override
			public Entry createEntry(List<String> tokens, String line) {
				// Returns an empty entry for the target whatever the tokens are, so the outcome
				// depends only on importEntry.
				return new EntryImpl(new EntryLocatorImpl(TARGET, null));
			}
		});
		for (int i = 0; i < outcomes.size(); i++) {
			// The record count for the target is raised before each record, so both records are
			// counted even though the first fails.
			options.getResults().incrementRecordCount(TARGET);
			importer.createEntry(Collections.singletonList("x"), "x");
		}
		return options;
	}
}
