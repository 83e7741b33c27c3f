/*
 * Same pattern as AjcClosure1, except that run reads the service instance from captured state[0]
 * rather than from args. It then calls init_aroundBody2 with the join point from state[1] and
 * returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LabelServiceImpl$AjcClosure3 extends AroundClosure
{
  public LabelServiceImpl$AjcClosure3(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object localThis = this.state[0];
    JoinPoint thisJoinPoint = (JoinPoint)this.state[1];

    LabelServiceImpl.init_aroundBody2((LabelServiceImpl)localThis, thisJoinPoint);
    return null;
  }
}
