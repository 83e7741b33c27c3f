/*
 * Expects the token after Bearer to become four asterisks while the header name and the scheme
 * stay.
 */
package com.zaldetra.arsys.rx.services.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LogMaskingUtilTest {

    @Test
    public void anAuthorizationHeaderKeepsItsSchemeAndHidesItsToken() {
        assertEquals("Authorization: Bearer ****",
                LogMaskingUtil.maskSensitiveData("Authorization: Bearer abc.def"));
    }
}
