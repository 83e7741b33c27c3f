/*
 * Resumes an intercepted call to setMenu_aroundBody326 from seven captured arguments. The body
 * returns nothing, so run returns null.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure327 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure327(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The Menu and MenuSetCriteria come before the two trailing Strings, and the JoinPoint is
    // always the last slot.
    ApiBaseImpl.setMenu_aroundBody326((ApiBaseImpl)state[0], (InternalCallContext)state[1], (Menu)state[2], (MenuSetCriteria)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
    return null;
  }
}
