/*
 * Resumes an intercepted setImportExportFacade call by forwarding the stored instance,
 * ImportExportFacade and JoinPoint to setImportExportFacade_aroundBody728.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.ImportExportFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure729 extends AroundClosure {

    public ApiBaseImpl$AjcClosure729(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.setImportExportFacade_aroundBody728((ApiBaseImpl) state[0], (ImportExportFacade) state[1],
                (JoinPoint) state[2]);
        // The void body yields no value, so run returns null to the advice.
        return null;
    }
}
