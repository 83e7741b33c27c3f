/*
 * AspectJ AroundClosure whose stored state supplies the DataSourceServiceImpl target and
 * JoinPoint, so around advice can proceed into init_aroundBody4; run returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.datasource.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DataSourceServiceImpl$AjcClosure5 extends AroundClosure
{
    public DataSourceServiceImpl$AjcClosure5(final Object[] array) {
        super(array);
    }
    
    public Object run(final Object[] array) {
        final Object[] state = super.state;
        DataSourceServiceImpl.init_aroundBody4((DataSourceServiceImpl)state[0], (JoinPoint)state[1]);
        return null;
    }
}
