package com.zaldetra.arsys.dataimport.wizards;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The import wizard's finish rule: a data file and a form when no mapping file is used, a mapping
 * file otherwise (the other mode's choices do not count).
 */
public class DataImportModelTest {

	@Test
	public void finishNeedsTheChoicesOfTheChosenMode() {
		DataImportModel model = new DataImportModel();
		assertFalse(model.canFinish());

		model.setDataFileName("orders.arx");
		assertFalse("a form is needed too", model.canFinish());
		model.setFormName("");
		assertFalse(model.canFinish());
		model.setFormName("Order");
		assertTrue(model.canFinish());

		model.setUseMappingFile(true);
		assertFalse("the data file and form do not count with a mapping file", model.canFinish());
		model.setMappingFileName("orders.arm");
		assertTrue(model.canFinish());

		model.setUseMappingFile(false);
		model.setDataFileName(null);
		assertFalse("the mapping file does not count without mapping mode", model.canFinish());
	}
}
