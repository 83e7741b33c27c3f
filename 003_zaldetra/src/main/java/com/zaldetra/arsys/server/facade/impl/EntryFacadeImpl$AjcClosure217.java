/*
 * Holds the arguments for EntryFacadeImpl.invokeTransactionWorkerRequired_aroundBody216 so around
 * advice can run that body later; run uses only the captured state and always returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure217 extends AroundClosure {
    public EntryFacadeImpl$AjcClosure217(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Four slots are read by position (facade, CallContext, TransactionWorker, JoinPoint); a
        // shorter array throws ArrayIndexOutOfBoundsException.
        EntryFacadeImpl.invokeTransactionWorkerRequired_aroundBody216((EntryFacadeImpl) state[0],
                (CallContext) state[1], (TransactionWorker) state[2], (JoinPoint) state[3]);
        return null;
    }
}
