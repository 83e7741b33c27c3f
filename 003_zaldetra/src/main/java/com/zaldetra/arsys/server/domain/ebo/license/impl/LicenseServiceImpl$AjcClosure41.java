/*
 * Closure that, when proceeded, calls LicenseServiceImpl.isAdminServer_aroundBody40 and returns
 * its answer.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicenseServiceImpl$AjcClosure41
    extends AroundClosure {
    public LicenseServiceImpl$AjcClosure41(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // Boxes the primitive boolean with Conversions.booleanObject so run can return Object;
        // both inputs come from captured state.
        return Conversions.booleanObject(LicenseServiceImpl.isAdminServer_aroundBody40((LicenseServiceImpl)state[0], (JoinPoint)state[1]));
    }
}
