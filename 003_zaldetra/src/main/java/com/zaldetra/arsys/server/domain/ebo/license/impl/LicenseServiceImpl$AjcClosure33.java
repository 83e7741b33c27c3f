/*
 * Closure that, when proceeded, calls LicenseServiceImpl.isServiceLicensed_aroundBody32 for a call
 * context and service type.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.license.ServiceType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicenseServiceImpl$AjcClosure33
    extends AroundClosure {
    public LicenseServiceImpl$AjcClosure33(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The primitive result is boxed by Conversions.booleanObject because run must return
        // Object. The instance comes from args[0].
        return Conversions.booleanObject(LicenseServiceImpl.isServiceLicensed_aroundBody32((LicenseServiceImpl)args[0], (CallContext)state[1], (ServiceType)state[2], (JoinPoint)state[3]));
    }
}
