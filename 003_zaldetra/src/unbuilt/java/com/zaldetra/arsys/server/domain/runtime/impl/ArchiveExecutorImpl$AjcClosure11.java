/*
 * Replays a logArchivingInProgress call from the closure state so an around advice can proceed
 * with it. The state holds the executor, the context, a boxed int, a String and the join point.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ArchiveExecutorImpl$AjcClosure11 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure11 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ( ( AroundClosure ) this ).state;
        // Conversions.intValue unboxes the stored Integer in slot 2; the body is void, so run
        // returns null.
        ArchiveExecutorImpl.logArchivingInProgress_aroundBody10 ( ( ArchiveExecutorImpl ) state[0],
            ( CallContext ) state[1], Conversions.intValue(state[2]), ( String ) state[3], ( JoinPoint ) state[4] );
        return null;
    }
}
