/*
 * AspectJ around-advice closure for LabelServiceImpl. Its run method takes the target service from
 * args[0] and the join point from captured state[1], then calls init_aroundBody0 and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LabelServiceImpl$AjcClosure1 extends AroundClosure
{
  public LabelServiceImpl$AjcClosure1(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object localThis = args[0];
    JoinPoint thisJoinPoint = (JoinPoint)this.state[1];

    LabelServiceImpl.init_aroundBody0((LabelServiceImpl)localThis, thisJoinPoint);
    return null;
  }
}
