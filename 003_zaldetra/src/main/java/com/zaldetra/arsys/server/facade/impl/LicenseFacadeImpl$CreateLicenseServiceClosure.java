/*
 * Innermost createLicense closure. Its run takes the facade from the first run argument, which the
 * transaction advice passes in, and the context and license info from captured state. It then
 * calls the service step and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.license.LicenseInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$CreateLicenseServiceClosure extends AroundClosure {

    public LicenseFacadeImpl$CreateLicenseServiceClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        LicenseFacadeImpl.createLicenseService((LicenseFacadeImpl) args[0], (CallContext) state[1],
                (LicenseInfo) state[2], (JoinPoint) state[3]);
        return null;
    }
}
