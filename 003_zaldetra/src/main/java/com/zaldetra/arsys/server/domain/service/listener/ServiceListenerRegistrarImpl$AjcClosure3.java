/*
 * Holds a pending single-argument unregisterListener call. run ignores its arguments, unpacks
 * registrar, listener and join point from state in the order the caller packed them, and returns
 * null.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceListenerRegistrarImpl$AjcClosure3 extends AroundClosure
{
    public ServiceListenerRegistrarImpl$AjcClosure3(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] args)
    {
        Object[] localState = this.state;
        ServiceListenerRegistrarImpl.unregisterListener_aroundBody2((ServiceListenerRegistrarImpl)localState[0], (ServiceListener)localState[1], (JoinPoint)localState[2]);
        return null;
    }
}
