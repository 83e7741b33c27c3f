/*
 * AspectJ AroundClosure that lets around advice resume init_aroundBody2 on a DataSourceServiceImpl
 * with its JoinPoint; run discards any result and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.datasource.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DataSourceServiceImpl$AjcClosure3 extends AroundClosure
{
    public DataSourceServiceImpl$AjcClosure3(final Object[] array) {
        super(array);
    }
    
    public Object run(final Object[] array) {
        final Object[] state = super.state;
        DataSourceServiceImpl.init_aroundBody2((DataSourceServiceImpl)array[0], (JoinPoint)state[1]);
        return null;
    }
}
