/*
 * Closure that the managed-transaction step proceeds through for deleteLicense, which has no
 * entry-API step. Its run hands the facade, context, feature name, key and join point to the
 * Spring transactional step and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$DeleteLicenseTransactionalClosure extends AroundClosure {

    public LicenseFacadeImpl$DeleteLicenseTransactionalClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        LicenseFacadeImpl.deleteLicenseTransactional((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (String) state[3], (JoinPoint) state[4]);
        return null;
    }
}
