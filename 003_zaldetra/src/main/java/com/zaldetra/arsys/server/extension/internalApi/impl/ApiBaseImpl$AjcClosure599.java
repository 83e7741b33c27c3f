/*
 * Replays a deleteFilter call for around advice: the state carries the target, context, a string,
 * the delete options, two more strings and the join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure599 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure599(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    
    // Each slot is cast straight to its type with no conversion, so a slot of the wrong type fails
    // its cast when run is called.
    ApiBaseImpl.deleteFilter_aroundBody598((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (DeleteOptions)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
    return null;
  }
}
