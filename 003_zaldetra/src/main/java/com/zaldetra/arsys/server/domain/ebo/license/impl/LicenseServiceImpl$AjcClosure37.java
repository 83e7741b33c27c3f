/*
 * Closure that, when proceeded, calls LicenseServiceImpl.isServiceLicensed_aroundBody36 for a call
 * context and service type.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.license.ServiceType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicenseServiceImpl$AjcClosure37
    extends AroundClosure {
    public LicenseServiceImpl$AjcClosure37(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // Boxes the boolean result for the Object-returning run. The instance, context, service
        // type and join point all come from state 0 to 3.
        return Conversions.booleanObject(LicenseServiceImpl.isServiceLicensed_aroundBody36((LicenseServiceImpl)state[0], (CallContext)state[1], (ServiceType)state[2],
                                                                                           (JoinPoint)state[3]));
    }
}
