/*
 * Resumes the placeholder-form candidate search for around advice and hands its result back
 * through run; the body receives the import context, five maps and a boolean flag from captured
 * state.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportHandlerImpl$AjcClosure75 extends AroundClosure {
    public ImportHandlerImpl$AjcClosure75(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The handler comes from args[0]; slots 2 to 6 are the maps, slot 7 is unboxed with
        // Conversions.booleanValue, and slot 8 is the join point.
        return ImportHandlerImpl.getPlaceholderFormCandidates_aroundBody74(((ImportHandlerImpl) args[0]), (ImportContext) state[1], (Map) state[2], (Map) state[3], (Map) state[4], (Map) state[5], (Map) state[6], Conversions.booleanValue(state[7]), (JoinPoint) state[8]);
    }
}
