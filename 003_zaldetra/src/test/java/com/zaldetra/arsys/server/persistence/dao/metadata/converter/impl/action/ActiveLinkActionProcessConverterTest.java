/*
 * Converts an ActiveLinkActionProcessEntity with no fields set back into its domain action and
 * expects a null command line rather than an exception.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import static org.junit.Assert.assertNull;

import com.zaldetra.arsys.server.persistence.ActiveLinkActionProcessEntity;

import org.junit.Test;

public class ActiveLinkActionProcessConverterTest {

	@Test
	public void actionStoredWithoutCommandLineLoads() throws Exception {
		// No setter is called, so the command line the converter reads is null.
		ActiveLinkActionProcessEntity stored = new ActiveLinkActionProcessEntity();

		assertNull(new ActiveLinkActionProcessConverter().entityToDomain(stored).getCommandLine());
	}
}
