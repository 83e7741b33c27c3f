/*
 * Resumes executeArchiveFormQuery_aroundBody16 for an around advice. It reads the executor, the
 * String and the join point from state slots 0 to 2 and returns the body's result unchanged.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ArchiveExecutorImpl$AjcClosure17 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure17 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ( ( AroundClosure ) this ).state;
        return ArchiveExecutorImpl.executeArchiveFormQuery_aroundBody16 (
            ( ArchiveExecutorImpl ) state[0], ( String ) state[1], ( JoinPoint ) state[2] );
    }
}
