/*
 * AspectJ around-closure whose run hands the stored CallContext, List and JoinPoint to
 * CurrencyFacadeImpl.getCurrencyRatioSetsImpl.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurrencyFacadeImplInvokeServiceClosure extends AroundClosure {

    public CurrencyFacadeImplInvokeServiceClosure(Object[] args) { super(args); }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // State slots 1 to 3 must hold CallContext, List and JoinPoint in that order, or the casts
        // throw ClassCastException.
        return CurrencyFacadeImpl.getCurrencyRatioSetsImpl((CurrencyFacadeImpl)args[0], (CallContext)state[1], (List)state[2], (JoinPoint)state[3]);
    }
}
