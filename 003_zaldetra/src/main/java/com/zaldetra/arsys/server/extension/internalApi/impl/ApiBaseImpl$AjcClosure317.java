/*
 * Resumes an intercepted call to getViews_aroundBody316 from five captured arguments and returns
 * the body's result to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure317 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure317(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The ViewGetMultiCriteria comes before the ObjectPropertyMap in state, so the constructor's
    // array must use that same order.
    return ApiBaseImpl.getViews_aroundBody316((ApiBaseImpl)state[0], (InternalCallContext)state[1], (ViewGetMultiCriteria)state[2], (ObjectPropertyMap)state[3], (JoinPoint)state[4]);
  }
}
