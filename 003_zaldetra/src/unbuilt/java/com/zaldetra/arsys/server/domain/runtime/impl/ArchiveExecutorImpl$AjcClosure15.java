/*
 * Resumes executeArchiveFormQuery_aroundBody14 for an around advice. It passes the stored
 * executor, the String and the join point, and returns the body's result.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ArchiveExecutorImpl$AjcClosure15 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure15 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ((AroundClosure)this).state;
        return ArchiveExecutorImpl.executeArchiveFormQuery_aroundBody14 (
            ( ArchiveExecutorImpl ) state[0], ( String ) state[1], ( JoinPoint ) state[2] );
    }
}
