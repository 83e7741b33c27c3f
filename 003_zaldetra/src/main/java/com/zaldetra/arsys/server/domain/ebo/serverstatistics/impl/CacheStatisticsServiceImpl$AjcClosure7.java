/*
 * Around-advice closure whose run returns the result of getAllCachedStats_aroundBody6, called with
 * the service and join point held in captured state slots 0 and 1.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CacheStatisticsServiceImpl$AjcClosure7 extends AroundClosure
{
  public CacheStatisticsServiceImpl$AjcClosure7(Object[] args)
  {
        super(args);
  }

  public Object run(Object[] args)
  {
        Object[] closureState = this.state;
        return CacheStatisticsServiceImpl.getAllCachedStats_aroundBody6((CacheStatisticsServiceImpl)closureState[0], (JoinPoint)closureState[1]);
  }
}
