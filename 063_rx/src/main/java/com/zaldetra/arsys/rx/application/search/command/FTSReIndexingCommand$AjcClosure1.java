/*
 * Around-closure that lets AccessControlAspect proceed into execute_aroundBody0, the body that
 * starts FTS reindexing.
 */
package com.zaldetra.arsys.rx.application.search.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSReIndexingCommand$AjcClosure1 extends AroundClosure {
    public FTSReIndexingCommand$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args array is ignored; the values stored in state at construction are passed on
        // instead, in order command, UriInfo, join point.
        return FTSReIndexingCommand.execute_aroundBody0((FTSReIndexingCommand) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
