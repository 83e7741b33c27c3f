/*
 * Holds the arguments of a getByGUID call in an AspectJ AroundClosure so around advice can resume
 * it; run reads the state as target, CallContext, GUID and JoinPoint and returns
 * getByGUID_aroundBody0's result.
 */
package com.zaldetra.arsys.server.domain.ebo.datasource.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DataSourceServiceImpl$AjcClosure1 extends AroundClosure
{
    public DataSourceServiceImpl$AjcClosure1(final Object[] array) {
        super(array);
    }
    
    public Object run(final Object[] array) {
        final Object[] state = super.state;
        return DataSourceServiceImpl.getByGUID_aroundBody0((DataSourceServiceImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    }
}
