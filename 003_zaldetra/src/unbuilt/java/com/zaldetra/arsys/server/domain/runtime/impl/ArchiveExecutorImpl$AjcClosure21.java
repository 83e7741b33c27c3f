/*
 * Resumes getArchivePolicy_aroundBody20 for an around advice. It takes the CallContext, the
 * ArchiveSourceDef and the join point from closure state slots 1 to 3.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ArchiveExecutorImpl$AjcClosure21 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure21 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ((AroundClosure)this).state;
        // The body's result is returned to the advice unchanged.
        return ArchiveExecutorImpl.getArchivePolicy_aroundBody20 ( ( ArchiveExecutorImpl ) args[0],
            ( CallContext ) state[1], ( ArchiveSourceDef ) state[2], ( JoinPoint ) state[3] );
    }
}
