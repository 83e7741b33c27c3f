/*
 * Resumes an intercepted call by passing only the stored target, context and JoinPoint to
 * getListVendorFormCandidates_aroundBody340, then returning that body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure341 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure341(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ApiBaseImpl.getListVendorFormCandidates_aroundBody340((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
  }
}
