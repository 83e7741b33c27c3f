/*
 * Closure handed to the API tracer for validateLicense. Its state holds the facade, context,
 * feature name and join point, and run returns the License from the access-control step for the
 * tracer to pass back.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$ValidateLicenseAccessControlClosure extends AroundClosure {

    public LicenseFacadeImpl$ValidateLicenseAccessControlClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return LicenseFacadeImpl.validateLicenseAccessControl((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (JoinPoint) state[3]);
    }
}
