/*
 * Resumes an intercepted call to getView_aroundBody310 by passing the stored target, context,
 * String and ViewGetCriteria, and returns the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure311 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure311(Object[] args)
  {
    super(args);
  }

  /**
   * The args parameter is ignored; run reads only the state held since construction.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ApiBaseImpl.getView_aroundBody310((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (ViewGetCriteria)state[3], (JoinPoint)state[4]);
  }
}
