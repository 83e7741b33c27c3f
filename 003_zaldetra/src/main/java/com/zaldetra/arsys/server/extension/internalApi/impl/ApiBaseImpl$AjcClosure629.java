/*
 * Replays a getEscalation call for around advice, passing a string and escalation get criteria
 * from the stored state and returning the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure629 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure629(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // Slot 0 is the target, slots 1 to 3 are the call's own arguments, and slot 4 the join point.
    Object ret = ApiBaseImpl.getEscalation_aroundBody628((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (EscalationGetCriteria)state[3], (JoinPoint)state[4]);
    return ret;
  }
}
