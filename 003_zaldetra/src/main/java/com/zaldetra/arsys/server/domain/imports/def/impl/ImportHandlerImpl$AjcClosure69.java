/*
 * Captures a placeholder-form creation call so around advice can later proceed into its body with
 * the saved call context, a string and an integer argument.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportHandlerImpl$AjcClosure69 extends AroundClosure {
    public ImportHandlerImpl$AjcClosure69(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The handler comes from args[0], slot 3 is unboxed to an int by Conversions.intValue, and
        // null is returned because the body is void.
        ImportHandlerImpl.createPlaceHolderForm_aroundBody68((ImportHandlerImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
