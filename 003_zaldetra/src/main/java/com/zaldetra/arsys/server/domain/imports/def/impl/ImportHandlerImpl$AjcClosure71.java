/*
 * Replays a placeholder-form creation body for around advice, taking the handler, call context,
 * string, boxed integer and join point from captured state slots 0 through 4.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportHandlerImpl$AjcClosure71 extends AroundClosure {
    public ImportHandlerImpl$AjcClosure71(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions.intValue turns the boxed slot 3 back into the int that the body expects.
        ImportHandlerImpl.createPlaceHolderForm_aroundBody70((ImportHandlerImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
