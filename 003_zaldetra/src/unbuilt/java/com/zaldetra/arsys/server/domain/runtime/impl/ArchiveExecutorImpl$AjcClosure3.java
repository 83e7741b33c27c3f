/*
 * Resumes writeArchivingDoneEventLog for an around advice, using the stored executor, context,
 * ArchiveSourceDef, two ints and the join point.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ArchiveExecutorImpl$AjcClosure3 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure3 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ( ( AroundClosure ) this ).state;
        // Slots 3 and 4 hold boxed ints that Conversions.intValue unboxes, and their order must
        // match the body's parameters. The body is void, so run hands the advice null.
        ArchiveExecutorImpl.writeArchivingDoneEventLog_aroundBody2 ( ( ArchiveExecutorImpl ) state[0],
            ( CallContext ) state[1], ( ArchiveSourceDef ) state[2], Conversions.intValue(state[3]),
            Conversions.intValue(state[4]), ( JoinPoint ) state[5] );
        return null;
    }
}
