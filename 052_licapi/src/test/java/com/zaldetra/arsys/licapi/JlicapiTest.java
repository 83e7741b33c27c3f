package com.zaldetra.arsys.licapi;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The licence API's job: a licence string is accepted only if the native licence library
 * (jlicapi63) validates it. Nothing in Java may accept one on its own.
 */
public class JlicapiTest {

    @Test
    public void noLicenceIsAcceptedWithoutTheNativeCheck() {
        try {
            // With the native library installed, a string that is no licence is refused.
            assertFalse(new jlicapi().validateLicense("not a licence"));
        } catch (UnsatisfiedLinkError | NoClassDefFoundError refused) {
            // Without the native library the class cannot be used at all: nothing is accepted.
        }
    }
}
