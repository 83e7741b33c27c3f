/*
 * Closure handed to the API tracer for validateLicenses. Its state holds the facade, context, raw
 * List of feature names and join point, and run returns the list produced by the access-control
 * step.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$ValidateLicensesAccessControlClosure extends AroundClosure {

    public LicenseFacadeImpl$ValidateLicensesAccessControlClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return LicenseFacadeImpl.validateLicensesAccessControl((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (List) state[2], (JoinPoint) state[3]);
    }
}
