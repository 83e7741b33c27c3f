/*
 * Defers a call to EntryFacadeImpl.invokeTransactionWorkerBulk_aroundBody212 until around advice
 * proceeds; run ignores its args parameter, replays the stored state array and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure213 extends AroundClosure {
    public EntryFacadeImpl$AjcClosure213(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots are read in a fixed order: facade, CallContext, TransactionWorker, JoinPoint; a
        // wrongly typed slot throws ClassCastException.
        EntryFacadeImpl.invokeTransactionWorkerBulk_aroundBody212((EntryFacadeImpl) state[0],
                (CallContext) state[1], (TransactionWorker) state[2], (JoinPoint) state[3]);
        return null;
    }
}
