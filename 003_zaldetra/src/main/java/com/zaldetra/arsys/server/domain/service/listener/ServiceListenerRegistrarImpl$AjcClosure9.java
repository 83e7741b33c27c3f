/*
 * Holds a pending renameKey call. run unpacks registrar, old key, new key and join point from
 * state in the packing order, ignores its arguments and returns null.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceListenerRegistrarImpl$AjcClosure9 extends AroundClosure
{
    public ServiceListenerRegistrarImpl$AjcClosure9(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] args)
    {
        Object[] localState = this.state;
        ServiceListenerRegistrarImpl.renameKey_aroundBody8((ServiceListenerRegistrarImpl)localState[0], (String)localState[1], (String)localState[2], (JoinPoint)localState[3]);
        return null;
    }
}
