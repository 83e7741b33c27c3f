/*
 * Resumes an intercepted call to getMenus_aroundBody334 from six captured arguments and returns
 * the body's result to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure335 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure335(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The int in slot 2 comes from Conversions.intValue. The raw List is passed on unchecked, and
    // a mismatched element type would show up only inside the body.
    return ApiBaseImpl.getMenus_aroundBody334((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (List)state[3], (MenuGetMultiCriteria)state[4], (JoinPoint)state[5]);
  }
}
