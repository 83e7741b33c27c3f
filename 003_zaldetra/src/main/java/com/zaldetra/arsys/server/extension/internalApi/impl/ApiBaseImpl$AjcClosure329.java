/*
 * Resumes an intercepted call by passing the stored target, context and String to
 * getMenuClass_aroundBody328, then returning that body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure329 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure329(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ApiBaseImpl.getMenuClass_aroundBody328((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
