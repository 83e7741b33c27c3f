/*
 * Around closure given to the API tracer for deleteLicense. Its state holds the facade, context,
 * feature name, license key and join point, in that order, and run forwards them to the
 * access-control step and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseFacadeImpl$DeleteLicenseAccessControlClosure extends AroundClosure {

    public LicenseFacadeImpl$DeleteLicenseAccessControlClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        LicenseFacadeImpl.deleteLicenseAccessControl((LicenseFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (String) state[3], (JoinPoint) state[4]);
        return null;
    }
}
