/*
 * Lets an around advice resume retrieveFormNamesFromArchivePolicy by replaying the
 * ArchiveExecutorImpl, CallContext and join point stored in the closure state.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ArchiveExecutorImpl$AjcClosure1 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure1 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ( ( AroundClosure ) this ).state;
        // The body's return value goes back to the advice unchanged.
        return ArchiveExecutorImpl.retrieveFormNamesFromArchivePolicy_aroundBody0 ( ( ArchiveExecutorImpl ) state[0],
            ( CallContext ) state[1], ( JoinPoint ) state[2] );
    }
}
