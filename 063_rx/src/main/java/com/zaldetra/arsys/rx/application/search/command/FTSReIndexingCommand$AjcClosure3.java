/*
 * Around-closure that lets DesignCallAspect proceed into execute_aroundBody2, the layer that runs
 * AccessControlAspect.
 */
package com.zaldetra.arsys.rx.application.search.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSReIndexingCommand$AjcClosure3 extends AroundClosure {
    public FTSReIndexingCommand$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // State must hold the command, UriInfo and join point in that order, or these casts fail
        // at runtime.
        return FTSReIndexingCommand.execute_aroundBody2((FTSReIndexingCommand) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
