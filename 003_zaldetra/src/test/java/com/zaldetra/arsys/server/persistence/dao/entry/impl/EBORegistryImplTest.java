/*
 * Registers the EBO properties of FlashboardImpl and FlashboardVariableImpl under the same form,
 * then asks the registry to build an object for one entry and checks which class it returns. The
 * entry's field values are all the registry has to go by, so the result shows that the subtype
 * field picks the variable class.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.flashboard.impl.FlashboardImpl;
import com.zaldetra.arsys.server.domain.ebo.flashboard.impl.FlashboardVariableImpl;

import org.junit.Test;

public class EBORegistryImplTest {

	/** Flashboards and their variables share a form and the module key; the subtype tells them apart. */
	@Test
	public void everyKeyFieldPicksTheClass() {
		EBORegistryImpl registry = new EBORegistryImpl();
		// Both registrations share the form name Definitions.
		registry.register("Definitions", new FlashboardImpl.EBOInfo().getEBOProperties());
		registry.register("Definitions", new FlashboardVariableImpl.EBOInfo().getEBOProperties());
		EntryImpl entry = new EntryImpl(new EntryLocatorImpl("Definitions", "000000000000001"));
		// Field 41000 holds the value shared by both classes; field 41052 holds the subtype that
		// should select FlashboardVariableImpl.
		entry.put(41000, new ValueImpl("Flashboard"));
		entry.put(41052, new ValueImpl("VARIABLE"));
		assertEquals(FlashboardVariableImpl.class, registry.createObject("Definitions", entry).getClass());
	}
}
