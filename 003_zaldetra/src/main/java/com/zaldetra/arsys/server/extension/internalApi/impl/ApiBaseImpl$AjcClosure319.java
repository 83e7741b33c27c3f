/*
 * Resumes an intercepted call to the getMenu body numbered 318, which takes a String, and returns
 * the result to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure319 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure319(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The String in state[2] and the criteria in state[3] are passed through as cast, without any
    // checks.
    return ApiBaseImpl.getMenu_aroundBody318((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (MenuGetCriteria)state[3], (JoinPoint)state[4]);
  }
}
