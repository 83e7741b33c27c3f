/*
 * Lets getCategorizationList hand its arguments to the design-call aspect, whose proceed enters
 * listWithApiTracer, the outermost layer of the list chain.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CategorizationResource$ListWithApiTracerClosure
  extends AroundClosure
{
  public CategorizationResource$ListWithApiTracerClosure(Object[]args)
  {
    super(args);
  }
  
  public Object run(Object[]args)
  {
    Object[]closureState=state;
    // Ignores args; the state order matches the array built in getCategorizationList.
    return CategorizationResource.listWithApiTracer((CategorizationResource)closureState[0],(String)closureState[1],(UriInfo)closureState[2],(JoinPoint)closureState[3]);
  }
}
