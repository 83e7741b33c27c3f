/*
 * Closure that, when proceeded, calls LicenseServiceImpl.releaseFloatLicense_aroundBody14 with a
 * call context, string, user license and flag, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.license.UserLicense;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicenseServiceImpl$AjcClosure15
    extends AroundClosure {
    public LicenseServiceImpl$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // All six values come from the captured state in the order instance, context, string,
        // license, boxed flag, join point; proceed arguments are not read.
        LicenseServiceImpl.releaseFloatLicense_aroundBody14((LicenseServiceImpl)state[0], (CallContext)state[1],
                                                            (String)state[2], (UserLicense)state[3],
                                                            Conversions.booleanValue(state[4]), (JoinPoint)state[5]);
        return null;
    }
}
