/*
 * Resumes getArchiveInfoForForm for an around advice from the stored state: the executor, the
 * CallContext, a String, an int, an ArchiveSourceDef and the join point.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ArchiveExecutorImpl$AjcClosure19 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure19 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ( ( AroundClosure ) this ).state;
        // Conversions.intValue unboxes the int kept in slot 3; the result of
        // getArchiveInfoForForm_aroundBody18 goes straight back to the advice.
        return ArchiveExecutorImpl.getArchiveInfoForForm_aroundBody18 ( ( ArchiveExecutorImpl ) state[0],
            ( CallContext ) state[1], ( String ) state[2], Conversions.intValue(state[3]),
            ( ArchiveSourceDef ) state[4], ( JoinPoint ) state[5] );
    }
}
