/*
 * AspectJ around-closure: the constructor keeps the captured values as state, and run passes them
 * on to CurrencyFacadeImpl.getCurrencyRatioSetsManaged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurrencyFacadeImplManagedTransactionClosure extends AroundClosure {

    public CurrencyFacadeImplManagedTransactionClosure(Object[] args) { super(args); }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run arguments are not read here, and state slots 0 to 3 must be facade, CallContext,
        // List and JoinPoint.
        return CurrencyFacadeImpl.getCurrencyRatioSetsManaged((CurrencyFacadeImpl)state[0], (CallContext)state[1], (List)state[2], (JoinPoint)state[3]);
    }
}
