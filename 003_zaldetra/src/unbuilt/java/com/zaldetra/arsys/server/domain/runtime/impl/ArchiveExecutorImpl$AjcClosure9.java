/*
 * Resumes logArchivingCompleted for an around advice, using the stored executor, CallContext, an
 * int, a String and the join point.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ArchiveExecutorImpl$AjcClosure9 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure9 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ( ( AroundClosure ) this ).state;
        // Slot 2 holds the int in boxed form, and Conversions.intValue unboxes it; because the
        // body is void, run returns null.
        ArchiveExecutorImpl.logArchivingCompleted_aroundBody8 ( ( ArchiveExecutorImpl ) state[0],
            ( CallContext ) state[1], Conversions.intValue(state[2]), ( String ) state[3], ( JoinPoint ) state[4] );
        return null;
    }
}
