/*
 * Resumes isArchivingDisabled for an around advice with the stored executor, String, boolean and
 * join point.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ArchiveExecutorImpl$AjcClosure5 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure5 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ( ( AroundClosure ) this ).state;
        // The primitive boolean result is boxed with Conversions.booleanObject because run returns
        // Object; the flag in slot 2 is unboxed first.
        return Conversions.booleanObject(ArchiveExecutorImpl.isArchivingDisabled_aroundBody4 ( ( ArchiveExecutorImpl ) state[0],
            ( String ) state[1], Conversions.booleanValue(state[2]), ( JoinPoint ) state[3] ));
    }
}
