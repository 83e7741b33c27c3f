/*
 * Defers a call to EntryFacadeImpl.invokeTransactionWorkerNested_aroundBody222 until around advice
 * proceeds; run ignores its args parameter, replays the stored state array and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure223 extends AroundClosure {
    public EntryFacadeImpl$AjcClosure223(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Four slots are read by position (facade, CallContext, TransactionWorker, JoinPoint); a
        // shorter array throws ArrayIndexOutOfBoundsException.
        EntryFacadeImpl.invokeTransactionWorkerNested_aroundBody222((EntryFacadeImpl) state[0],
                (CallContext) state[1], (TransactionWorker) state[2], (JoinPoint) state[3]);
        return null;
    }
}
