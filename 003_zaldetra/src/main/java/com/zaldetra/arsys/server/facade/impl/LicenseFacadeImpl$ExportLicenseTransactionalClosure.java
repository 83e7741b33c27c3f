/*
 * Closure that the managed-transaction step proceeds through for exportLicense. Running it enters
 * the Spring transactional step with the captured facade, context and join point and returns that
 * step's String result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$ExportLicenseTransactionalClosure extends AroundClosure {

    public LicenseFacadeImpl$ExportLicenseTransactionalClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return LicenseFacadeImpl.exportLicenseTransactional((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (JoinPoint) state[2]);
    }
}
