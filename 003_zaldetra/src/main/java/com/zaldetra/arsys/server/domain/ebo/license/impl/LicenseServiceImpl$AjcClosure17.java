/*
 * Closure that, when proceeded, calls
 * LicenseServiceImpl.cleanupFloatLicenseServerGroupUsageAndTracking_aroundBody16 with a string and
 * two flags, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicenseServiceImpl$AjcClosure17
    extends AroundClosure {
    public LicenseServiceImpl$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The instance comes from proceed args[0]. The string is at state[1] and the two Booleans
        // at state[2] and state[3], unboxed in that order, so swapping those positions would pass
        // the flags reversed without any error.
        LicenseServiceImpl.cleanupFloatLicenseServerGroupUsageAndTracking_aroundBody16((LicenseServiceImpl)args[0],
                                                                                       (String)state[1],
                                                                                       Conversions.booleanValue(state[2]),
                                                                                       Conversions.booleanValue(state[3]),
                                                                                       (JoinPoint)state[4]);
        return null;
    }
}
