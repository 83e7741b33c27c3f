package com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CacheStatisticsServiceImpl$AjcClosure3 extends AroundClosure
{
  /**
   * The state holds the captured target in slot 0 and the join point in slot 1, but run reads only
   * slot 1.
   */
  public CacheStatisticsServiceImpl$AjcClosure3(Object[] args)
  {
        super(args);
  }

  public Object run(Object[] args)
  {
        Object[] closureState = this.state;
        // target comes from the proceed arguments, the join point from the closure state
        CacheStatisticsServiceImpl.init_aroundBody2((CacheStatisticsServiceImpl)args[0], (JoinPoint)closureState[1]);
        return null;
  }
}
