/*
 * Lets AspectJ around advice run the setDebugBreakpoint body on demand, unpacking the instance,
 * context, Breakpoint and join point from the state array captured at construction.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.debug.Breakpoint;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure395 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    ApiBaseImpl.setDebugBreakpoint_aroundBody394((ApiBaseImpl)state[0], (InternalCallContext)state[1], (Breakpoint)state[2], (JoinPoint)state[3]);
    // The body is void, so run returns null to satisfy its Object return type.
    return null;
  }
  
  public ApiBaseImpl$AjcClosure395(Object[] state) {
    super(state);
  }
}
