/*
 * Resumes an intercepted call by passing the stored target, context, Menu and two Strings to
 * createMenu_aroundBody322.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure323 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure323(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ApiBaseImpl.createMenu_aroundBody322((ApiBaseImpl)state[0], (InternalCallContext)state[1], (Menu)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    // The body returns nothing, so run returns null.
    return null;
  }
}
