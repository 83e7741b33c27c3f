/*
 * AspectJ around-closure whose run calls the static recomputeEnumFieldValues_aroundBody2. It reads
 * the target, an int unboxed by Conversions, and the join point all from the stored state. It
 * always returns null.
 */
package com.zaldetra.arsys.server.domain.enumfields.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EnumFieldServiceImpl$AjcClosure3 extends AroundClosure
{
  public EnumFieldServiceImpl$AjcClosure3(Object[] parameters)
  {
    super(parameters);
  }

  public Object run(Object[] parameters) {
    Object[] state = this.state;
    EnumFieldServiceImpl.recomputeEnumFieldValues_aroundBody2((EnumFieldServiceImpl)state[0], Conversions.intValue(state[1]), (JoinPoint)state[2]);
    return null;
  }
}
