/*
 * Lets around advice resume the getGroupEntryIdByName body. The saved state holds, in order, the
 * facade, the call context, a string and the join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure101 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure101(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The run arguments are ignored here, so only the values stored when the closure was built
    // reach the body.
    return AccessControlFacadeImpl.getGroupEntryIdByName_aroundBody100((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
