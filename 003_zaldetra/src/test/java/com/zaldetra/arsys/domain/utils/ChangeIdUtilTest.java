package com.zaldetra.arsys.domain.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChangeIdUtilTest {

    /** Changing field 7 rewrites $7$ but not the longer id $536870917$ that holds the same digit. */
    @Test
    public void valueStringKeepsLongerIdWhole() {
        assertEquals("Status $8$ of $536870917$",
                ChangeIdUtil.replacefieldIdValueString("Status $7$ of $536870917$", 7, 8));
    }
}
