/*
 * Replays one captured getContainersFromDef call into body method 82 and returns its result,
 * reading the target and all other arguments from the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure83 extends AroundClosure
{
    /**
     * Run reads slots 0 to 6 in a fixed order, so the array must follow that layout.
     */
    public ContainerFacadeImpl$AjcClosure83(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        ContainerFacadeImpl target = (ContainerFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        byte definition[] = (byte[])state[2];
        List list = (List)state[3];
        int number = Conversions.intValue(state[4]);
        boolean flag = Conversions.booleanValue(state[5]);
        // The join point in slot 6 is passed as the final argument.
        JoinPoint thisJoinPoint = (JoinPoint)state[6];
        return ContainerFacadeImpl.getContainersFromDef_aroundBody82(target, callContext, definition, list, number, flag, thisJoinPoint);
    }
}
