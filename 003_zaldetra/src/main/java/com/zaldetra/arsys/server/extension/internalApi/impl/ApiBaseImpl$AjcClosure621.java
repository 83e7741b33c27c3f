/*
 * Replays a getServerStatistics call for around advice, passing the stored list to the body and
 * returning its result; four state slots are read.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure621 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure621(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    
    Object ret = ApiBaseImpl.getServerStatistics_aroundBody620((ApiBaseImpl)state[0], (InternalCallContext)state[1], (List)state[2], (JoinPoint)state[3]);
    
    return ret;
  }
}
