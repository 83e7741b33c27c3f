/*
 * Runs the body of isOperationControlled for an AspectJ around advice and boxes its boolean result
 * into an Object through Conversions. The instance comes from the args passed to run, and the
 * operation type and join point come from the captured state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ServerGroupServiceImpl$AjcClosure7 extends AroundClosure
{
    public ServerGroupServiceImpl$AjcClosure7(Object[] args)
    {
        super(args);
    }
    
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        
        // Index 0 of args is taken as the instance, index 1 of state as the OperationType, and
        // index 2 as the JoinPoint.
        return Conversions.booleanObject(
            ServerGroupServiceImpl.isOperationControlled_aroundBody6(
                (ServerGroupServiceImpl)args[0],
                (OperationType)state[1],
                (JoinPoint)state[2])
        );
    }
}
