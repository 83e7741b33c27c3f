/*
 * Closure that the managed-transaction step proceeds through for validateLicenses. Its run enters
 * the Spring transactional step with the captured facade, context, feature-name list and join
 * point and returns the list that step produces.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$ValidateLicensesTransactionalClosure extends AroundClosure {

    public LicenseFacadeImpl$ValidateLicensesTransactionalClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return LicenseFacadeImpl.validateLicensesTransactional((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (List) state[2], (JoinPoint) state[3]);
    }
}
