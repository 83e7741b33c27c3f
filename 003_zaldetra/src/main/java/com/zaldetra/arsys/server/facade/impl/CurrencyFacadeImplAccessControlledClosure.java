/*
 * AspectJ around-closure: the constructor keeps the captured values as closure state, and run
 * forwards them to CurrencyFacadeImpl.getCurrencyRatioSetsAccessControlled.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurrencyFacadeImplAccessControlledClosure extends AroundClosure {

    public CurrencyFacadeImplAccessControlledClosure(Object[] args) { super(args); }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state array must hold the facade, CallContext, List and JoinPoint in slots 0 to 3,
        // or a cast fails.
        return CurrencyFacadeImpl.getCurrencyRatioSetsAccessControlled((CurrencyFacadeImpl)state[0], (CallContext)state[1], (List)state[2], (JoinPoint)state[3]);
    }
}
