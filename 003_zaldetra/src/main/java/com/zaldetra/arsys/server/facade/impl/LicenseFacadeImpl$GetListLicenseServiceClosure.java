/*
 * Innermost getListLicense closure. Its run uses the first run argument, which the transaction
 * advice passes in, as the facade, together with the context and feature name from state, and
 * returns the service's list.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$GetListLicenseServiceClosure extends AroundClosure {

    public LicenseFacadeImpl$GetListLicenseServiceClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return LicenseFacadeImpl.getListLicenseService((LicenseFacadeImpl) args[0], (CallContext) state[1],
                (String) state[2], (JoinPoint) state[3]);
    }
}
