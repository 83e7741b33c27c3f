/*
 * Holds the arguments for EntryFacadeImpl.invokeTransactionWorkerNested_aroundBody224 so around
 * advice can run that body later; run uses only the captured state and always returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure225 extends AroundClosure {
    public EntryFacadeImpl$AjcClosure225(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot order is fixed: facade, CallContext, TransactionWorker, JoinPoint; a wrongly typed
        // slot throws ClassCastException.
        EntryFacadeImpl.invokeTransactionWorkerNested_aroundBody224((EntryFacadeImpl) state[0],
                (CallContext) state[1], (TransactionWorker) state[2], (JoinPoint) state[3]);
        return null;
    }
}
