/*
 * Calls manageDbTransaction directly with a null second argument and checks that the join point
 * still proceeds and its return value comes back unchanged.
 */
package com.zaldetra.arsys.server.internal.aspects;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.testsupport.Fake;

import org.aspectj.lang.ProceedingJoinPoint;
import org.junit.Test;

public class ARTransactionalManagerTest {

	@Test
	public void withoutADatabaseManagerTheMethodStillRuns() throws Throwable {
		ProceedingJoinPoint pjp = Fake.of(ProceedingJoinPoint.class).on("proceed", args -> "ran").build();

		assertEquals("ran", new ARTransactionalManager().manageDbTransaction(pjp, null));
	}
}
