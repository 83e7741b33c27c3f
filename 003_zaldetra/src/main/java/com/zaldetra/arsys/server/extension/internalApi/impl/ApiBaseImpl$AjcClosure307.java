/*
 * Resumes an intercepted call by passing only the stored target, context and JoinPoint to
 * getUserAccessibleOverlayGroups_aroundBody306, then returning that body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure307 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure307(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ApiBaseImpl.getUserAccessibleOverlayGroups_aroundBody306((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
  }
}
