/*
 * Closure that the managed-transaction step proceeds through for getListLicense. Its run invokes
 * the Spring transactional step with the captured facade, context, feature name and join point and
 * returns the list that step yields.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$GetListLicenseTransactionalClosure extends AroundClosure {

    public LicenseFacadeImpl$GetListLicenseTransactionalClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return LicenseFacadeImpl.getListLicenseTransactional((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (JoinPoint) state[3]);
    }
}
