/*
 * Closure handed to the API tracer for getListLicense. Its state holds the facade, context,
 * feature name and join point, and run returns the list produced by the access-control step so the
 * tracer can pass it back.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$GetListLicenseAccessControlClosure extends AroundClosure {

    public LicenseFacadeImpl$GetListLicenseAccessControlClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return LicenseFacadeImpl.getListLicenseAccessControl((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (JoinPoint) state[3]);
    }
}
