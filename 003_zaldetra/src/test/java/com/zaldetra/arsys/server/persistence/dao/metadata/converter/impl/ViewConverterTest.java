/*
 * Converts a ViewEntity whose input parameters were stored as the text null and whose output
 * parameters as [] back into a View, and checks that the first becomes a null value and the second
 * an empty list.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.server.persistence.ViewEntity;

import java.util.ArrayList;

import org.junit.Test;

public class ViewConverterTest {

	@Test
	public void viewSavedWithNullParametersLoads() throws Exception {
		ViewEntity stored = new ViewEntity();
		stored.setGuid("view-guid");
		stored.setScope(0);
		stored.setComponents(new ArrayList<>());
		// The four-character string "null", not a Java null, is what the entity holds for a view
		// saved with null parameters.
		stored.setInputParams("null");
		stored.setOutputParams("[]");

		View view = new ViewConverter().entityToDomain(stored);

		assertNull(view.getInputParams());
		assertEquals(0, view.getOutputParams().size());
	}
}
