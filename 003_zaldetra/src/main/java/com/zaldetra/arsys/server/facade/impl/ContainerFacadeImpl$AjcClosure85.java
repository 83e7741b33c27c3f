/*
 * Replays one captured getContainersFromDef call into body method 84 and returns its result. Every
 * value, target included, is taken from the stored state, and the proceed arguments are not read.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure85 extends AroundClosure
{
    public ContainerFacadeImpl$AjcClosure85(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        ContainerFacadeImpl target = (ContainerFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        // Slot 2 holds the byte array, which is passed on as the same reference.
        byte definition[] = (byte[])state[2];
        List list = (List)state[3];
        // The int at slot 4 is unboxed from its boxed form before the call.
        int number = Conversions.intValue(state[4]);
        boolean flag = Conversions.booleanValue(state[5]);
        JoinPoint thisJoinPoint = (JoinPoint)state[6];
        return ContainerFacadeImpl.getContainersFromDef_aroundBody84(target, callContext, definition, list, number, flag, thisJoinPoint);
    }
}
