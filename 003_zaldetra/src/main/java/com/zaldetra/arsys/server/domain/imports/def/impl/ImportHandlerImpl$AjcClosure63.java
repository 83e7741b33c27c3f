/*
 * Wraps the form-reference creation body so around advice can proceed into it, reading the
 * handler, call context, map and join point from captured state slots 0 to 3.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure63 extends AroundClosure {
    public ImportHandlerImpl$AjcClosure63(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The body is void, so run returns null.
        ImportHandlerImpl.createNewFormReferencesInApplication_aroundBody62((ImportHandlerImpl) state[0], (CallContext) state[1], (Map) state[2], (JoinPoint) state[3]);
        return null;
    }
}
