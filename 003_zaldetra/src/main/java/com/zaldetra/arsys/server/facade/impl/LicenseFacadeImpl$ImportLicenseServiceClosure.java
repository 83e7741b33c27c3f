/*
 * Innermost importLicense closure. Its run takes the facade from the first run argument, which the
 * transaction advice passes in, unboxes the import option from state[3], calls the service step,
 * and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicenseFacadeImpl$ImportLicenseServiceClosure extends AroundClosure {

    public LicenseFacadeImpl$ImportLicenseServiceClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        LicenseFacadeImpl.importLicenseService((LicenseFacadeImpl) args[0], (CallContext) state[1],
                (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
