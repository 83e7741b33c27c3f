/*
 * Innermost deleteLicense closure. Its run reads the facade from the first run argument, which the
 * transaction advice passes in, and the context, feature name and key from state, then calls the
 * service step.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$DeleteLicenseServiceClosure extends AroundClosure {

    public LicenseFacadeImpl$DeleteLicenseServiceClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        LicenseFacadeImpl.deleteLicenseService((LicenseFacadeImpl) args[0], (CallContext) state[1],
                (String) state[2], (String) state[3], (JoinPoint) state[4]);
        return null;
    }
}
