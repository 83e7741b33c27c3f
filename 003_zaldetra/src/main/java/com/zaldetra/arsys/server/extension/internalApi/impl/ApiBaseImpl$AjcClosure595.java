/*
 * Replays a createFilter call for around advice, passing the stored filter and two strings to the
 * body and returning null since the body is void.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.workflow.Filter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure595 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure595(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    
    // Index 0 is the target and the last index the join point; the method's own arguments sit in
    // between in declaration order.
    ApiBaseImpl.createFilter_aroundBody594((ApiBaseImpl)state[0], (InternalCallContext)state[1], (Filter)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    return null;
  }
}
