/*
 * Around-advice closure whose run passes the service from captured state slot 0 and the join point
 * from slot 1 to the static init_aroundBody4, then returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CacheStatisticsServiceImpl$AjcClosure5 extends AroundClosure
{
  public CacheStatisticsServiceImpl$AjcClosure5(Object[] args)
  {
        super(args);
  }

  public Object run(Object[] args)
  {
        Object[] closureState = this.state;
        CacheStatisticsServiceImpl.init_aroundBody4((CacheStatisticsServiceImpl)closureState[0], (JoinPoint)closureState[1]);
        return null;
  }
}
