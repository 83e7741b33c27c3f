/*
 * Lets AspectJ around advice run the exportDef body, passing the instance, context, a List, a
 * String, an int, another List and the join point from slots 0 to 6, and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure431 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    return ApiBaseImpl.exportDef_aroundBody430((ApiBaseImpl)state[0], (InternalCallContext)state[1], (List)state[2], (String)state[3], org.aspectj.runtime.internal.Conversions.intValue(state[4]), (List)state[5], (JoinPoint)state[6]);
  }
  
  public ApiBaseImpl$AjcClosure431(Object[] state) {
    super(state);
  }
}
