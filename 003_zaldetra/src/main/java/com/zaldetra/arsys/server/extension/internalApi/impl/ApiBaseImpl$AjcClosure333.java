/*
 * Resumes an intercepted call to getMenuLocators_aroundBody332 from seven captured arguments, laid
 * out like the getMenuNames closure, and returns the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure333 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure333(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The two List slots are raw-typed casts, so swapping them in the constructor's array would
    // not fail here. Slot 2 is unboxed to an int.
    return ApiBaseImpl.getMenuLocators_aroundBody332((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (ObjectPropertyMap)state[3], (List)state[4], (List)state[5], (JoinPoint)state[6]);
  }
}
