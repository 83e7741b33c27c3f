/*
 * Lets around advice on a bulk transaction call proceed by unpacking the target, context,
 * transaction worker and join point and calling invokeTransactionWorkerBulk_aroundBody210.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure211 extends AroundClosure 
{
    public EntryFacadeImpl$AjcClosure211(Object[] args) 
    {
        super(args);
    }

    public Object run(Object[] args) 
    {
        Object[] state = super.state;
        EntryFacadeImpl target = (EntryFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        TransactionWorker worker = (TransactionWorker)state[2];
        // The join point is in slot 3, the last of four slots.
        JoinPoint joinPoint = (JoinPoint)state[3];
        EntryFacadeImpl.invokeTransactionWorkerBulk_aroundBody210(target,callContext,worker,joinPoint);
        // The body is void but run must return an Object, so null is returned once it completes.
        return null;
    }

}
