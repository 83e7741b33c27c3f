/*
 * Closure that the access-control interceptor proceeds through for validateLicense. Its run
 * forwards the four captured values to the managed-transaction step and returns the License that
 * step yields, typed as Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$ValidateLicenseManagedTransactionClosure extends AroundClosure {

    public LicenseFacadeImpl$ValidateLicenseManagedTransactionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return LicenseFacadeImpl.validateLicenseManagedTransaction((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (JoinPoint) state[3]);
    }
}
