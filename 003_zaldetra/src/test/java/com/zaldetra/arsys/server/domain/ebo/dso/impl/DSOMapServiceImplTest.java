/*
 * Calls setFieldId(null, "Source", 7, 8) on a DSOMapServiceImpl whose mapping search is overridden
 * and whose collaborators are fakes, and records what setEntries writes. getObjects answers from
 * two prepared lists in call order: the first call gets the mappings from the form, the second
 * gets the mappings to the form. The setEntries fake takes the entry id from the selecting
 * qualification and the value of field 215 from the field map. It keys them by entry, so the tests
 * see whether each mapping was written with its own qualification.
 */
package com.zaldetra.arsys.server.domain.ebo.dso.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A field id change on a form rewrites the match qualification of every mapping that uses the
 * form, each on its own mapping entry.
 */
public class DSOMapServiceImplTest {

	@Test
	public void eachMappingFromTheFormKeepsItsOwnQualification() throws Exception {
		// The two mappings differ only in the quoted constant, so a shared rewritten value would
		// show up as the same string under both ids.
		DSOMapImpl first = mapping("000000000000001", "'536' = $7$");
		DSOMapImpl second = mapping("000000000000002", "'537' = $7$");
		first.setFromForm("Source");
		second.setFromForm("Source");

		Map<Object, String> written = changeFieldId(Arrays.asList(first, second), Collections.<DSOMap>emptyList());

		// Each $7$ becomes $8$, while the quoted constants stay as they were.
		assertEquals(expected("'536' = $8$", "'537' = $8$"), written);
	}

	@Test
	public void eachMappingToTheFormKeepsItsOwnQualification() throws Exception {
		DSOMapImpl first = mapping("000000000000001", "'7' = $536$");
		DSOMapImpl second = mapping("000000000000002", "'7' = $537$");
		first.setToForm("Source");
		second.setToForm("Source");

		Map<Object, String> written = changeFieldId(Collections.<DSOMap>emptyList(), Arrays.asList(first, second));

		// Here the quoted '7' becomes '8', while $536$ and $537$ are left alone.
		assertEquals(expected("'8' = $536$", "'8' = $537$"), written);
	}

	/** Changes field 7 of form Source to 8; returns the match qualification written per selected entry. */
	private static Map<Object, String> changeFieldId(List<DSOMap> fromSearch, List<DSOMap> toSearch) throws Exception {
		// This must be a mutable ArrayList, because getObjects calls remove(0), which the
		// fixed-size list from Arrays.asList rejects. A third search would throw
		// IndexOutOfBoundsException.
		List<List<DSOMap>> searches = new ArrayList<>(Arrays.asList(fromSearch, toSearch));
		// The first constructor argument is null. The fake configurator returns a new
		// CommonConfiguration on every call.
		DSOMapServiceImpl service = new DSOMapServiceImpl(null,
				Fake.of(Configurator.class).on("getConfiguration", args -> new CommonConfiguration()).build()) {
			@Override
			public List<DSOMap> getObjects(Qualification qual) {
				return searches.remove(0);
			}
		};
		Map<Object, String> written = new HashMap<>();
		// The fake gives the same form name on every getFormName call.
		service.setSystemFormService(Fake.of(SystemFormService.class).on("getFormName", args -> "Distributed Mapping").build());
		service.setEntryRepository(Fake.of(EntryRepository.class).on("setEntries", args -> {
			// args[2] must be a RelationalQualificationImpl with a ValueOperand on its right side,
			// and that value is the selected entry id. Any other shape throws ClassCastException.
			Object selected = ((ValueOperand) ((RelationalQualificationImpl) args[2]).getRightOperand()).getValue().getValue();
			for (Map.Entry<?, ?> value : ((Map<?, ?>) args[3]).entrySet()) {
				// Only field 215 is recorded. The other fields in the map passed to setEntries are
				// ignored.
				if (((FieldLocator) value.getKey()).getFieldId() == 215) {
					written.put(selected, ((Value) value.getValue()).getStringValue());
				}
			}
			// The fake answers 1 to every setEntries call.
			return 1;
		}).build());

		service.setFieldId(null, "Source", 7, 8);
		return written;
	}

	private static Map<Object, String> expected(String firstQualification, String secondQualification) {
		Map<Object, String> expected = new HashMap<>();
		expected.put("000000000000001", firstQualification);
		expected.put("000000000000002", secondQualification);
		return expected;
	}

	private static DSOMapImpl mapping(String entryId, String matchQualification) {
		DSOMapImpl mapping = new DSOMapImpl();
		mapping.setEntryId(entryId);
		mapping.setMatchQualification(matchQualification);
		return mapping;
	}
}
