/*
 * Defers a call to another form-reference creation body; around advice calls run, which feeds the
 * captured handler, context, map and join point back into that body.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure65 extends AroundClosure {
    public ImportHandlerImpl$AjcClosure65(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ImportHandlerImpl.createNewFormReferencesInApplication_aroundBody64((ImportHandlerImpl) state[0], (CallContext) state[1], (Map) state[2], (JoinPoint) state[3]);
        // There is no result to pass back to the advice.
        return null;
    }
}
