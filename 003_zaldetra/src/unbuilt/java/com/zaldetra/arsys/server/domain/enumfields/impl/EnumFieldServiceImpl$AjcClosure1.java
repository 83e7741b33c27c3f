/*
 * AspectJ around-closure whose run calls the static recomputeEnumFieldValues_aroundBody0. It takes
 * the EnumFieldServiceImpl target from run's parameters[0], and an unboxed int and the join point
 * from the stored state. It always returns null.
 */
package com.zaldetra.arsys.server.domain.enumfields.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EnumFieldServiceImpl$AjcClosure1 extends AroundClosure
{
  public EnumFieldServiceImpl$AjcClosure1(Object[] parameters)
  {
    super(parameters);
  }

  public Object run(Object[] parameters) {
    Object[] state = this.state;
    EnumFieldServiceImpl.recomputeEnumFieldValues_aroundBody0((EnumFieldServiceImpl)parameters[0], Conversions.intValue(state[1]), (JoinPoint)state[2]);
    return null;
  }
}
