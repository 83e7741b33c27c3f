/*
 * Resumes the owner-application lookup body for around advice and, unlike the void closures beside
 * it, passes that body's return value straight back to the caller of run.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportHandlerImpl$AjcClosure67 extends AroundClosure {
    public ImportHandlerImpl$AjcClosure67(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 4 holds a boxed int, which Conversions.intValue unboxes before the call; slot 5
        // carries the join point.
        return ImportHandlerImpl.getOwnerApplication_aroundBody66((ImportHandlerImpl) state[0], (ImportContext) state[1], (String) state[2], (Map) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
    }
}
