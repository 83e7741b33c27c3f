/*
 * AspectJ around closure whose run passes the service, the form name string and the JoinPoint from
 * captured state to checkIfSystemFormCandidate's body, and returns its result.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemFormServiceImpl$AjcClosure27 extends AroundClosure
{

    public SystemFormServiceImpl$AjcClosure27(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return SystemFormServiceImpl.checkIfSystemFormCandidate_aroundBody26((SystemFormServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
