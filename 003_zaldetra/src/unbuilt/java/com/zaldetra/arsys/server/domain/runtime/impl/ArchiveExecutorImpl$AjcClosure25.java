/*
 * Resumes executeArchivePerEntryInNewTransaction for an around advice. From the closure state it
 * rebuilds the executor, the context, an Entry, an ArchiveSourceDef, a raw Set, a boolean and the
 * join point.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ArchiveExecutorImpl$AjcClosure25 extends AroundClosure {
    public ArchiveExecutorImpl$AjcClosure25 ( Object[] args ) {
        super ( args );
    }

    public Object run ( Object[] args ) {
        Object[] state = ( ( AroundClosure ) this ).state;
        // Conversions.booleanValue unboxes the flag in slot 5. The body returns a primitive
        // boolean, which Conversions.booleanObject boxes because run must return an Object.
        return Conversions.booleanObject(ArchiveExecutorImpl.executeArchivePerEntryInNewTransaction_aroundBody24 ( ( ArchiveExecutorImpl ) state[0],
            ( CallContext ) state[1], ( Entry ) state[2], ( ArchiveSourceDef ) state[3], ( Set ) state[4],
            Conversions.booleanValue(state[5]), ( JoinPoint ) state[6] ));
    }
}
