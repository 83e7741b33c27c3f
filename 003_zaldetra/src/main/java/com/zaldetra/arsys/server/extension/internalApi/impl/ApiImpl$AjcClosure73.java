/*
 * Replays a captured ApiImpl createMenu call: run casts the six state slots to their parameter
 * types and calls ApiImpl.createMenu_aroundBody72.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure73
  extends AroundClosure
{
  public ApiImpl$AjcClosure73(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] allArgs) throws Throwable
  {
    // State order is target, context, menu, two names, join point.
    Object[] closureState = this.state;
    ApiImpl api = (ApiImpl)closureState[0];
    InternalCallContext context = (InternalCallContext)closureState[1];
    Menu menu = (Menu)closureState[2];
    String firstName = (String)closureState[3];
    String secondName = (String)closureState[4];
    JoinPoint joinPoint = (JoinPoint)closureState[5];
    ApiImpl.createMenu_aroundBody72(api, context, menu, firstName, secondName, joinPoint);
    // The body returns nothing, so run ends with null.
    return null;
  }
}
