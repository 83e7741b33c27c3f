/*
 * Defers the filter-cache invalidation body for forms affected by an import until around advice
 * proceeds, then calls it with the handler, call context, import context and join point kept in
 * state.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure9 extends AroundClosure {
    public ImportHandlerImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ImportHandlerImpl.invalidateFilterCacheForAffectedForms_aroundBody8((ImportHandlerImpl) state[0], (CallContext) state[1], (ImportContext) state[2], (JoinPoint) state[3]);
        // The invalidation body returns nothing, so run hands null back to the advice.
        return null;
    }
}
