/*
 * Resumes an intercepted call to getFormLocators_aroundBody30 from eight captured arguments and
 * returns the body's result to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure31 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure31(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Slots 2 and 3 hold boxed numbers that Conversions.intValue unboxes to ints. The String, Set
    // and ObjectPropertyMap are passed on as cast, with no check that they are non-null.
    return ApiBaseImpl.getFormLocators_aroundBody30((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String)state[4], (Set)state[5], (ObjectPropertyMap)state[6], (JoinPoint)state[7]);
  }
}
