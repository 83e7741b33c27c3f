/*
 * Calls signalResume for an operation whose name matches no known type, with every collaborator
 * null; the test passes only if the call returns without throwing.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;

import org.junit.Test;

public class ServerGroupSignalServiceImplTest {

	@Test
	public void resumeOfAnOperationWithoutTypeSendsNothing() throws Exception {
		ServerGroupOpMstr operation = new ServerGroupOpMstr("No Such Operation", 0, null, null, null);
		new ServerGroupSignalServiceImpl(null, null, null, null)
				.signalResume(new ServerGroupContext(operation, null, null, true, 0, true, null, false));
	}
}
