/*
 * Holds a pending registerListener call for the transaction manager. run ignores its arguments,
 * unpacks registrar, key, listener and join point from state in the packing order, and returns
 * null.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceListenerRegistrarImpl$AjcClosure1 extends AroundClosure
{
    public ServiceListenerRegistrarImpl$AjcClosure1(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] args)
    {
        Object[] localState = this.state;
        ServiceListenerRegistrarImpl.registerListener_aroundBody0((ServiceListenerRegistrarImpl)localState[0], (String)localState[1], (ServiceListener)localState[2], (JoinPoint)localState[3]);
        return null;
    }
}
