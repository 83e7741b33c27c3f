/*
 * Closure that, when proceeded, calls
 * LicenseServiceImpl.cleanupFloatLicenseServerGroupUsageAndTracking_aroundBody18 with a string and
 * two flags, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicenseServiceImpl$AjcClosure19
    extends AroundClosure {
    public LicenseServiceImpl$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // Every value comes from captured state. The instance is at 0 and the string at 1, and the
        // Booleans at 2 and 3 are unboxed in order, so their positions must match the captured
        // array exactly.
        LicenseServiceImpl.cleanupFloatLicenseServerGroupUsageAndTracking_aroundBody18((LicenseServiceImpl)state[0],
                                                                                       (String)state[1],
                                                                                       Conversions.booleanValue(state[2]),
                                                                                       Conversions.booleanValue(state[3]),
                                                                                       (JoinPoint)state[4]);
        return null;
    }
}
