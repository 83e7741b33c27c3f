/*
 * Resumes an intercepted call by passing the stored target, context and String to
 * deleteView_aroundBody314, then returning null because that body returns nothing.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure315 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure315(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ApiBaseImpl.deleteView_aroundBody314((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
