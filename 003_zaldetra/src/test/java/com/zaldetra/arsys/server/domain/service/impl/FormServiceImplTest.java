/*
 * Calls setFields on a source form with two registered inheritor forms, through a fake repository
 * that tracks which form ids are marked in use. The test expects the context's overlay group to
 * still be 0 afterwards, each inheritor to be fetched while the source (id 10) is marked in use,
 * and every mark to be gone at the end. Authorization preprocessing is overridden to do nothing,
 * so only the repository calls shape the outcome.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.impl.FieldInheritanceInfoImpl;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * FormServiceImpl.setFields on a source form whose fields are inherited by forms in other overlay
 * groups.
 */
public class FormServiceImplTest {

	@Test
	public void setFieldsOnSourceFormKeepsCallersOverlayGroupAndInUseMark() throws Exception {
		RegularFormImpl source = form("Source", 10);
		// InheritorA (id 11) and InheritorB (id 12) become field inheritors of the source, each
		// with a different third locator value.
		source.addFieldInheritorForm(new FormLocatorImpl("InheritorA", 11, 1), new FieldInheritanceInfoImpl(true, true, true, true, 0));
		source.addFieldInheritorForm(new FormLocatorImpl("InheritorB", 12, 2), new FieldInheritanceInfoImpl(true, true, true, true, 0));
		Set<Integer> inUse = new HashSet<>();
		List<String> seen = new ArrayList<>();
		FormRepository repository = Fake.of(FormRepository.class)
				.on("getFormWithDisplayProperties", args -> source)
				.on("get", args -> {
					// Records each fetched form with whether id 10 is marked at that moment, so
					// the order of fetch and release shows in the result.
					seen.add(args[0] + (inUse.contains(10) ? " while source in use" : " after source released"));
					// Answers with a bare form of the requested name and id 0.
					return form((String) args[0], 0);
				})
				.on("putFormInUseInfoSet", args -> inUse.add((Integer) args[0]))
				.on("removeFormInUseInfoSet", args -> inUse.remove(args[0]))
				.build();
		FormServiceImpl service = new FormServiceImpl(repository, null, null, null, null);
		service.setFormAuthorizationProcessorHelper(new FormAuthorizationProcessorHelper(null, null, repository) {
			@Override
			public void fieldPreprocess(CallContext context, String formName) {
			}
		});
		CallContext context = new CallContext();
		context.setOverlayGroup(0);
		Map<Integer, Field> fields = new HashMap<>();
		// Only the field id key matters to the test; the Field itself is null.
		fields.put(536870913, null);
		Map<Integer, FieldSetCriteria> criteria = new HashMap<>();
		criteria.put(536870913, new FieldSetCriteria());

		service.setFields(context, "Source", fields, criteria);

		assertEquals(0, context.getOverlayGroup());
		// Sorted so the check does not depend on the order the inheritors are visited.
		seen.sort(null);
		assertEquals("[InheritorA while source in use, InheritorB while source in use]", seen.toString());
		// Every in-use mark made during the call has been removed.
		assertEquals(0, inUse.size());
	}

	private static RegularFormImpl form(String name, int id) {
		RegularFormImpl form = new RegularFormImpl();
		form.setName(name);
		form.setId(id);
		return form;
	}
}
