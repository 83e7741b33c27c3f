/*
 * Closure that, when proceeded, calls LicenseServiceImpl.getUserLicenseType_aroundBody38 for a
 * string.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$AjcClosure39
    extends AroundClosure {
    public LicenseServiceImpl$AjcClosure39(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The result is returned as is, with the instance, string and join point taken from state
        // 0 to 2.
        return LicenseServiceImpl.getUserLicenseType_aroundBody38((LicenseServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
