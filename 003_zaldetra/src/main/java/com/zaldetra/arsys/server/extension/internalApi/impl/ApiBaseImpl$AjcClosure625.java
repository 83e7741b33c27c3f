/*
 * Replays a createEscalation call for around advice from stored state: target, context,
 * escalation, two strings and the join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.workflow.Escalation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure625 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure625(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    
    // The body is void, so the advice receives null from run.
    ApiBaseImpl.createEscalation_aroundBody624((ApiBaseImpl)state[0], (InternalCallContext)state[1], (Escalation)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    return null;
  }
}
