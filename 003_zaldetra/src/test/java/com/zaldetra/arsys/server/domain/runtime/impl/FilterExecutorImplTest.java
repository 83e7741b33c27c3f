/*
 * Checks that a failed outermost filter run leaves the caller's admin flag as it was. The form
 * repository fake throws on every get and the configurator fake throws on every getConfiguration,
 * so execute fails early. The test treats this caller's own admin flag as false, so it must still
 * read false after the failure.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.HashMap;

import org.junit.Test;

/**
 * FilterExecutorImpl.execute for the outermost filter run of a call.
 */
public class FilterExecutorImplTest {

	@Test
	public void aFailedRunGivesTheCallerBackItsOwnAdminFlag() throws Exception {
		// The final assertion expects isAdminUser to be false for this caller after execute has
		// failed.
		CallContext caller = new CallContext("Demo", "");
		FormRepository forms = Fake.of(FormRepository.class).on("get", args -> {
			throw new ARException(2, 303, "Sample:Tickets");
		}).build();
		Configurator configurator = Fake.of(Configurator.class).on("getConfiguration", args -> {
			throw new ARException(2, 8790);
		}).build();
		// Only the form repository and configurator are supplied and every other collaborator is
		// null, so the test relies on the run failing before it needs any of them.
		FilterExecutorImpl executor = new FilterExecutorImpl(null, forms, null, null, null, null, null, null, null,
				null, configurator, null, null, null, null, null, null, null, null);

		try {
			executor.execute(new EntryImpl("Sample:Tickets", new HashMap<>()), new WorkflowExecutorContext(caller),
					Filter.ExecutionEvent.CREATE);
			// Reached only if execute returns normally, which the test counts as a failure.
			fail("the form repository's ARException must reach the caller");
		} catch (ARException expected) {
		}

		assertFalse(caller.isAdminUser());
	}
}
