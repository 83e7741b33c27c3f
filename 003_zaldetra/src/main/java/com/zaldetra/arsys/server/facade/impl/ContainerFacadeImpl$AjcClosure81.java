/*
 * Replays one captured getContainersFromDef call into body method 80 and returns its result,
 * taking all seven values, target included, from the stored state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure81 extends AroundClosure
{
    public ContainerFacadeImpl$AjcClosure81(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        ContainerFacadeImpl target = (ContainerFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        // The byte array is a reference, so a plain cast is enough and no unboxing is needed.
        byte definition[] = (byte[])state[2];
        List list = (List)state[3];
        // The int at slot 4 and the flag at slot 5 are stored boxed and unboxed through
        // Conversions.
        int number = Conversions.intValue(state[4]);
        boolean flag = Conversions.booleanValue(state[5]);
        JoinPoint thisJoinPoint = (JoinPoint)state[6];
        return ContainerFacadeImpl.getContainersFromDef_aroundBody80(target, callContext, definition, list, number, flag, thisJoinPoint);
    }
}
