/*
 * Checks that the connection string of an upper-case DBLINK call is replaced by asterisks, and
 * that the function name comes out in lower case.
 */
package com.zaldetra.arsys.server.logger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ARSpyLogDelegatorTest {

	@Test
	public void anUpperCaseDblinkConnectionIsMasked() {
		assertEquals("select * from dblink('****', 'select 1')",
				new ARSpyLogDelegator().maskDBLinkPassword("select * from DBLINK('user=a password=b', 'select 1')"));
	}
}
