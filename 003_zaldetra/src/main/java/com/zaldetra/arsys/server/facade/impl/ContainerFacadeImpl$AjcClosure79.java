/*
 * Carries the captured arguments of one getContainersFromDef call and passes them to body method
 * 78, returning its result. Its seven slots hold the target, call context, a byte array, a list,
 * an int, a flag and the join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure79 extends AroundClosure
{
    public ContainerFacadeImpl$AjcClosure79(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body; the target comes from the proceed arguments.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        // Slot 0 is skipped; the first proceed argument supplies the target instance.
        ContainerFacadeImpl target = (ContainerFacadeImpl)args[0];
        CallContext callContext = (CallContext)state[1];
        byte definition[] = (byte[])state[2];
        List list = (List)state[3];
        int number = Conversions.intValue(state[4]);
        boolean flag = Conversions.booleanValue(state[5]);
        JoinPoint thisJoinPoint = (JoinPoint)state[6];
        return ContainerFacadeImpl.getContainersFromDef_aroundBody78(target, callContext, definition, list, number, flag, thisJoinPoint);
    }
}
