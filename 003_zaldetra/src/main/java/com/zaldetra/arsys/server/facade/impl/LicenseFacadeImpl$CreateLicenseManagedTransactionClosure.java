/*
 * Around closure that the access-control interceptor proceeds through for createLicense. Running
 * it hands the captured facade, context, license info and join point to the managed-transaction
 * step and returns null for the void call.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.license.LicenseInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$CreateLicenseManagedTransactionClosure extends AroundClosure {

    public LicenseFacadeImpl$CreateLicenseManagedTransactionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        LicenseFacadeImpl.createLicenseManagedTransaction((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (LicenseInfo) state[2], (JoinPoint) state[3]);
        return null;
    }
}
