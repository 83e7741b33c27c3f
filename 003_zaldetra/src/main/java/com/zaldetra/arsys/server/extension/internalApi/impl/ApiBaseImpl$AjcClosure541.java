/*
 * Closure for getFormCacheInfo_aroundBody540. The constructor stores seven objects in state, and
 * run passes them back in order as receiver, context, String, three Date values and the join
 * point, returning the result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure541 extends AroundClosure {

  public ApiBaseImpl$AjcClosure541(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      return
      ApiBaseImpl.getFormCacheInfo_aroundBody540((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      (Date) state[3],
      (Date) state[4],
      (Date) state[5],
      (JoinPoint) state[6]

      );
  }
}
