/*
 * Resumes a getObjectChangeTimes call for around advice; it carries no arguments beyond the target
 * and context, so three state slots are read.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure623 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure623(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    
    Object ret = ApiBaseImpl.getObjectChangeTimes_aroundBody622((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
    return ret;
  }
}
