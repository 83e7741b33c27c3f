/*
 * Resumes an intercepted call by passing the stored target, context and Qualification to
 * getAlertEventCount_aroundBody344, and returns the count to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure345 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure345(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The body returns a primitive int, and Conversions.intObject boxes it, because run must
    // return an Object.
    return Conversions.intObject(ApiBaseImpl.getAlertEventCount_aroundBody344((ApiBaseImpl)state[0], (InternalCallContext)state[1], (Qualification)state[2], (JoinPoint)state[3]));
  }
}
