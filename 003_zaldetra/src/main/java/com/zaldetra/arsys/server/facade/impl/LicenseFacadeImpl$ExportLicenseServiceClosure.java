/*
 * Innermost exportLicense closure. Its run takes the facade from the first run argument, which the
 * transaction advice passes in, and the context from state, then returns the service step's
 * String.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$ExportLicenseServiceClosure extends AroundClosure {

    public LicenseFacadeImpl$ExportLicenseServiceClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return LicenseFacadeImpl.exportLicenseService((LicenseFacadeImpl) args[0], (CallContext) state[1],
                (JoinPoint) state[2]);
    }
}
