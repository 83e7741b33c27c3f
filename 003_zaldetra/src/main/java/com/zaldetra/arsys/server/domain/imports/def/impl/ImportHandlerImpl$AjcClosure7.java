/*
 * Lets around advice proceed into the body that invalidates filter caches for forms touched by an
 * import, using the call and import contexts saved in state slots 1 and 2.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure7 extends AroundClosure {
    public ImportHandlerImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The handler instance is taken from run's argument array rather than from captured state.
        ImportHandlerImpl.invalidateFilterCacheForAffectedForms_aroundBody6(((ImportHandlerImpl) args[0]), (CallContext) state[1], (ImportContext) state[2], (JoinPoint) state[3]);
        return null;
    }
}
