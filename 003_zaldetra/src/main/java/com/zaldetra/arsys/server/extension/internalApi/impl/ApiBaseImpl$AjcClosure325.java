/*
 * Resumes an intercepted call to deleteMenu_aroundBody324 from seven captured arguments. The body
 * returns nothing, so run returns null.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure325 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure325(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The DeleteOptions sits between the first String and the last two Strings. The order matters,
    // because three String slots could be swapped without any cast failing.
    ApiBaseImpl.deleteMenu_aroundBody324((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (DeleteOptions)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
    return null;
  }
}
