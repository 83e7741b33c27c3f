/*
 * Resumes an intercepted call to getMenuNames_aroundBody330 from seven captured arguments and
 * returns the body's result to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure331 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure331(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Slot 2 is unboxed to an int. The ObjectPropertyMap is followed by two raw Lists, and their
    // order must match the body's parameters, since the casts cannot tell them apart.
    return ApiBaseImpl.getMenuNames_aroundBody330((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (ObjectPropertyMap)state[3], (List)state[4], (List)state[5], (JoinPoint)state[6]);
  }
}
