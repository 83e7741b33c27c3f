/*
 * Closure that the access-control interceptor proceeds through for exportLicense. Its run passes
 * the captured facade, context and join point to the managed-transaction step and returns that
 * step's String result as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$ExportLicenseManagedTransactionClosure extends AroundClosure {

    public LicenseFacadeImpl$ExportLicenseManagedTransactionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return LicenseFacadeImpl.exportLicenseManagedTransaction((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (JoinPoint) state[2]);
    }
}
