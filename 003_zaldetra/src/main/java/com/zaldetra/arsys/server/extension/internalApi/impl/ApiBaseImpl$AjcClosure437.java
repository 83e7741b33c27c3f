/*
 * Lets AspectJ around advice run the exportFile body with the instance, context, one String and
 * the join point from state slots 0 to 3, returning the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure437 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    return ApiBaseImpl.exportFile_aroundBody436((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
  
  public ApiBaseImpl$AjcClosure437(Object[] state) {
    super(state);
  }
}
