/*
 * Resumes an intercepted call to getGroupById_aroundBody304 from the arguments captured at
 * construction, returning the body's result to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure305 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure305(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // state[2] holds the id boxed as an Object, and Conversions.intValue unboxes it to the int the
    // body takes.
    return ApiBaseImpl.getGroupById_aroundBody304((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
  }
}
