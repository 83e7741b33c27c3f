/*
 * Resumes an intercepted call to getMenusByLocators_aroundBody336 from six captured arguments,
 * laid out like the getMenus closure, and returns the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure337 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure337(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Slot 2 is unboxed to an int, and the List and MenuGetMultiCriteria follow in that order
    // before the JoinPoint.
    return ApiBaseImpl.getMenusByLocators_aroundBody336((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (List)state[3], (MenuGetMultiCriteria)state[4], (JoinPoint)state[5]);
  }
}
