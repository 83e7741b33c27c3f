/*
 * Holds the arguments of a form-reference creation call and replays them into its body when the
 * surrounding advice proceeds; state slots 1 to 3 supply the context, map and join point.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure61 extends AroundClosure {
    public ImportHandlerImpl$AjcClosure61(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The handler is read from run's own argument array, not from state slot 0.
        ImportHandlerImpl.createNewFormReferencesInApplication_aroundBody60(((ImportHandlerImpl) args[0]), (CallContext) state[1], (Map) state[2], (JoinPoint) state[3]);
        return null;
    }
}
