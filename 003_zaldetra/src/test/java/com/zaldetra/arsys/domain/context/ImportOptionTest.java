/*
 * Checks that each duplicate-handling bit of an import mask decodes to its own DataOptions value.
 */
package com.zaldetra.arsys.domain.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ImportOptionTest {

	/** Each data duplicate bit of the mask gives its own handling; no bit gives none. */
	@Test
	public void dataDuplicateBitsAreDecoded() throws Exception {
		assertEquals(DataOptions.DuplicateHandling.DUP_ERROR, new ImportOption(0x80).getDataImportOption());
		assertEquals(DataOptions.DuplicateHandling.DUP_NEW_ID, new ImportOption(0x100).getDataImportOption());
		assertEquals(DataOptions.DuplicateHandling.DUP_OVERWRITE, new ImportOption(0x200).getDataImportOption());
		// Setting 0x40 together with 0x400 does not change the result, and 0x40 alone gives null
		// on the last line.
		assertEquals(DataOptions.DuplicateHandling.DUP_MERGE, new ImportOption(0x400 | 0x40).getDataImportOption());
		assertEquals(DataOptions.DuplicateHandling.GEN_NEW_ID, new ImportOption(0x800).getDataImportOption());
		assertNull(new ImportOption(0x40).getDataImportOption());
	}
}
