package com.zaldetra.arsys.common.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The FIPS status code that the check hands back to its caller.
 */
public class ARFipsTest {

    @Test
    public void withoutTheFipsProviderTheCheckFailsWithStatusOne() {
        int[] status = {-1};
        assertFalse(ARFips.checkFIPS140Compliant(status));
        assertEquals(1, status[0]);
    }
}
