/*
 * Lets AspectJ around advice run the getDebugBreakpointList body with the instance, context and
 * join point from state slots 0 to 2, handing its result straight back as an Object.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure401 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    return ApiBaseImpl.getDebugBreakpointList_aroundBody400((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
  }
  
  public ApiBaseImpl$AjcClosure401(Object[] state) {
    super(state);
  }
}
