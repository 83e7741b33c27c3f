/*
 * Resumes logArchivingStarted for an around advice, using the stored executor, CallContext,
 * ArchiveSourceDef and join point.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ArchiveExecutorImpl$AjcClosure7 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure7 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ( ( AroundClosure ) this ).state;
        ArchiveExecutorImpl.logArchivingStarted_aroundBody6 ( ( ArchiveExecutorImpl ) state[0],
            ( CallContext ) state[1], ( ArchiveSourceDef ) state[2], ( JoinPoint ) state[3] );
        // logArchivingStarted_aroundBody6 is void, so null is the value handed back to the advice.
        return null;
    }
}
