/*
 * Another deferred entry into a placeholder-form creation body; run rebuilds the call from the
 * five captured state slots and returns null because the body produces nothing.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportHandlerImpl$AjcClosure73 extends AroundClosure {
    public ImportHandlerImpl$AjcClosure73(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot order must match the body's parameter order (handler, context, string, int, join
        // point), or the casts fail at run time.
        ImportHandlerImpl.createPlaceHolderForm_aroundBody72((ImportHandlerImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
