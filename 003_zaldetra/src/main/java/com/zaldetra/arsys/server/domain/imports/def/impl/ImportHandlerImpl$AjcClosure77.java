/*
 * Wraps the placeholder-form candidate search so around advice can proceed into it, returning
 * whatever the body returns instead of null.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportHandlerImpl$AjcClosure77 extends AroundClosure {
    public ImportHandlerImpl$AjcClosure77(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // All nine values come from captured state: the handler at 0, the import context at 1,
        // maps at 2 to 6, a boxed boolean at 7 unboxed by Conversions.booleanValue, and the join
        // point at 8.
        return ImportHandlerImpl.getPlaceholderFormCandidates_aroundBody76((ImportHandlerImpl) state[0], (ImportContext) state[1], (Map) state[2], (Map) state[3], (Map) state[4], (Map) state[5], (Map) state[6], Conversions.booleanValue(state[7]), (JoinPoint) state[8]);
    }
}
