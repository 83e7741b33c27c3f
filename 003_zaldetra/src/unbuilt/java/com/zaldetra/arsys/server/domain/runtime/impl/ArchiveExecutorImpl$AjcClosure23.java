/*
 * Resumes getArchivePolicy_aroundBody22 for an around advice. It rebuilds the executor, the
 * CallContext, the ArchiveSourceDef and the join point from state slots 0 to 3.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ArchiveExecutorImpl$AjcClosure23 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure23 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ( ( AroundClosure ) this ).state;
        // The casts follow the slot order the state was filled in, and the body's result is
        // returned as is.
        return ArchiveExecutorImpl.getArchivePolicy_aroundBody22 ( ( ArchiveExecutorImpl ) state[0],
            ( CallContext ) state[1], ( ArchiveSourceDef ) state[2], ( JoinPoint ) state[3] );
    }
}
