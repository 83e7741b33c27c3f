/*
 * Runs an isOperationControlled body for an AspectJ around advice and boxes its boolean result
 * into an Object through Conversions. All three arguments are read from the captured state array.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ServerGroupServiceImpl$AjcClosure9 extends AroundClosure
{
    public ServerGroupServiceImpl$AjcClosure9(Object[] args)
    {
        super(args);
    }
    
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        
        // State index 0 holds the instance, index 1 the OperationType, and index 2 the JoinPoint.
        return Conversions.booleanObject(
            ServerGroupServiceImpl.isOperationControlled_aroundBody8(
                (ServerGroupServiceImpl)state[0],
                (OperationType)state[1],
                (JoinPoint)state[2])
        );
    }
}
