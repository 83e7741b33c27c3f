/*
 * Resumes getNextChunkOfParentFormEntriesInNewTransaction for an around advice. Its seven
 * arguments are rebuilt from the closure state: the executor, the context, an ArchiveSourceDef,
 * two ints, a boolean and the join point.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ArchiveExecutorImpl$AjcClosure13 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure13 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ( ( AroundClosure ) this ).state;
        // The two int parameters and the boolean were boxed into the state array, so Conversions
        // unboxes slots 3, 4 and 5 in the body's parameter order; the body's result is returned as
        // is.
        return ArchiveExecutorImpl.getNextChunkOfParentFormEntriesInNewTransaction_aroundBody12 (
            ( ArchiveExecutorImpl ) state[0], ( CallContext ) state[1], ( ArchiveSourceDef ) state[2],
            Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), ( JoinPoint ) state[6] );
    }
}
