/*
 * Saves a process through ProcessDAOManagerImpl.set whose flow holds a sub-process that in turn
 * holds another, and checks the name given to the innermost one. The DAO fails every getIdByName
 * with an ARException, so no name is found, and getNewId hands out 200, 201 and so on from a
 * shared counter. The expected name comes from ProcessRepositoryImpl.buildSubProcessName applied
 * to the inner element's B and the top process's 100.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.impl.ProcessImpl;
import com.zaldetra.arsys.domain.process.impl.SubProcessImpl;
import com.zaldetra.arsys.server.domain.repository.impl.ProcessRepositoryImpl;
import com.zaldetra.arsys.server.persistence.dao.metadata.ProcessDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class ProcessDAOManagerImplTest {

	/** A sub-process added by an update names its own sub-processes after the top process, as get looks them up. */
	@Test
	public void aNewSubProcessNamesItsSubProcessesAfterTheTopProcess() throws Exception {
		// One-element array so the getNewId lambda can advance the counter between calls.
		int[] nextId = { 200 };
		ProcessDAO dao = Fake.of(ProcessDAO.class).on("getIdByName", args -> {
			throw new ARException(2, 302);
		}).on("getNewId", args -> nextId[0]++).build();
		ProcessDAOManagerImpl manager = new ProcessDAOManagerImpl(dao, Fake.of(MetadataDefConverter.class).build());
		SubProcessImpl inner = new SubProcessImpl("inner", "B", null, null, null, null, null);
		// outer nests inner, so inner sits two levels below the top process.
		SubProcessImpl outer = new SubProcessImpl("outer", "A", null, null, elements(inner), null, null);

		// 100 is the top process's id; the expected name pairs it with inner's B, not with outer's
		// id or name.
		manager.set(new ProcessImpl("top", 100, "T", null, elements(outer)));

		assertEquals(ProcessRepositoryImpl.buildSubProcessName("B", 100), inner.getName());
	}

	/**
	 * Wraps one sub-process in the flow-element map a sub-process or process takes, keyed by the
	 * sub-process's guid.
	 */
	private static Map<String, ProcessFlowElement> elements(SubProcessImpl subProcess) {
		return Collections.singletonMap(subProcess.getGuid(), subProcess);
	}
}
