/*
 * Holds a pending keyed unregisterListener call. run unpacks registrar, key, listener and join
 * point from state in the packing order, ignores its own arguments and returns null.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceListenerRegistrarImpl$AjcClosure5 extends AroundClosure
{
    public ServiceListenerRegistrarImpl$AjcClosure5(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] args)
    {
        Object[] localState = this.state;
        ServiceListenerRegistrarImpl.unregisterListener_aroundBody4((ServiceListenerRegistrarImpl)localState[0], (String)localState[1], (ServiceListener)localState[2], (JoinPoint)localState[3]);
        return null;
    }
}
