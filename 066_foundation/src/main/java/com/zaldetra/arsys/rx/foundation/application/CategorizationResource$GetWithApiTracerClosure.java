/*
 * Lets getCategorization hand its arguments to the design-call aspect, whose proceed enters
 * getWithApiTracer, the outermost layer of the single-category chain.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CategorizationResource$GetWithApiTracerClosure
  extends AroundClosure
{
  public CategorizationResource$GetWithApiTracerClosure(Object[]args)
  {
    super(args);
  }
  
  public Object run(Object[]args)
  {
    Object[]closureState=state;
    // Ignores args; the state order matches the array built in getCategorization.
    return CategorizationResource.getWithApiTracer((CategorizationResource)closureState[0],(String)closureState[1],(String)closureState[2],(UriInfo)closureState[3],(JoinPoint)closureState[4]);
  }
}
