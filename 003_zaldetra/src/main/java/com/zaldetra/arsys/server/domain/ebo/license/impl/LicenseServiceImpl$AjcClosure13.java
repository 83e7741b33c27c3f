/*
 * Closure that, when proceeded, calls LicenseServiceImpl.releaseFloatLicense_aroundBody12 with a
 * call context, string, user license and flag, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.license.UserLicense;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicenseServiceImpl$AjcClosure13
    extends AroundClosure {
    public LicenseServiceImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The instance comes from proceed args[0] and the rest from captured state 1 to 5, with
        // Conversions.booleanValue unboxing the flag at index 4.
        LicenseServiceImpl.releaseFloatLicense_aroundBody12((LicenseServiceImpl)args[0], (CallContext)state[1],
                                                            (String)state[2], (UserLicense)state[3],
                                                            Conversions.booleanValue(state[4]), (JoinPoint)state[5]);
        return null;
    }
}
