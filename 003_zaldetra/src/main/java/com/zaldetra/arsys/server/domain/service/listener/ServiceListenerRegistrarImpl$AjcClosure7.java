/*
 * Holds a pending getListeners call. run unpacks registrar, key and join point from state and
 * returns the looked-up list, which may be null.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceListenerRegistrarImpl$AjcClosure7 extends AroundClosure
{
    public ServiceListenerRegistrarImpl$AjcClosure7(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] args)
    {
        Object[] localState = this.state; return ServiceListenerRegistrarImpl.getListeners_aroundBody6((ServiceListenerRegistrarImpl)localState[0], (String)localState[1], (JoinPoint)localState[2]);
    }
}
