/*
 * Exposes a native license check; its library loads when the class first initializes.
 */
package com.zaldetra.arsys.licapi;

public class jlicapi {
    static {
        // If the library is missing, class initialization fails.
        System.loadLibrary("jlicapi63");
        System.out.println("loaded library");
    }

    public native boolean validateLicense(String sLicense);
}
