/*
 * Around-advice closure for createOrUpdateStatistics: run ignores its own arguments, takes the
 * service from captured state slot 0 and the join point from slot 1, calls the static body and
 * returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CacheStatisticsServiceImpl$AjcClosure1 extends AroundClosure
{
  public CacheStatisticsServiceImpl$AjcClosure1(Object[] args)
  {
        super(args);
  }

  public Object run(Object[] args)
  {
        Object[] closureState = this.state;
        CacheStatisticsServiceImpl.createOrUpdateStatistics_aroundBody0((CacheStatisticsServiceImpl)closureState[0], (JoinPoint)closureState[1]);
        return null;
  }
}
