/*
 * Lets around advice resume another getGroups body variant, with the same state layout of facade,
 * call context, two strings and the join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure21 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure21(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The string casts assume slots two and three hold strings or null. Any other type fails when
    // the cast runs.
    return AccessControlFacadeImpl.getGroups_aroundBody20((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
  }
}
