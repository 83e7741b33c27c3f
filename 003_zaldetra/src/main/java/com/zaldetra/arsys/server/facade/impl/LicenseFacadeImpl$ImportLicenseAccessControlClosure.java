/*
 * Closure given to the API tracer for importLicense. The import option is stored boxed in
 * state[3], so run unboxes it with Conversions.intValue before calling the access-control step,
 * then returns null for the void call.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicenseFacadeImpl$ImportLicenseAccessControlClosure extends AroundClosure {

    public LicenseFacadeImpl$ImportLicenseAccessControlClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        LicenseFacadeImpl.importLicenseAccessControl((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
