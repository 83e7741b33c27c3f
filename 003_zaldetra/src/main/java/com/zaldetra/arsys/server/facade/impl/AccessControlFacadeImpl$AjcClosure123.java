/*
 * Lets around advice resume the invalidateAuthToken body. Its state holds the facade, a string and
 * the join point, with no call context.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure123 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure123(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The body returns nothing, so run returns null once it completes, to satisfy the Object
    // return type.
    AccessControlFacadeImpl.invalidateAuthToken_aroundBody122((AccessControlFacadeImpl)state[0], (String)state[1], (JoinPoint)state[2]);
    return null;
  }
}
