/*
 * Closure handed to the API tracer for exportLicense. Its state is the facade, context and join
 * point, and run returns the String result of the access-control step unchanged, so the tracer
 * sees the exported value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$ExportLicenseAccessControlClosure extends AroundClosure {

    public LicenseFacadeImpl$ExportLicenseAccessControlClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return LicenseFacadeImpl.exportLicenseAccessControl((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (JoinPoint) state[2]);
    }
}
