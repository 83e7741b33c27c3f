/*
 * Lets AspectJ around advice run the executeFilterAction body, passing the instance, context, an
 * Entry, an Action and the join point from state slots 0 to 4.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.workflow.Action;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure441 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    ApiBaseImpl.executeFilterAction_aroundBody440((ApiBaseImpl)state[0], (InternalCallContext)state[1], (Entry)state[2], (Action)state[3], (JoinPoint)state[4]);
    // The body is void, so run returns null.
    return null;
  }
  
  public ApiBaseImpl$AjcClosure441(Object[] state) {
    super(state);
  }
}
