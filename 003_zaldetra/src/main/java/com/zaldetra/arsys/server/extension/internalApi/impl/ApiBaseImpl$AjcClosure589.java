/*
 * Resumes a getListSupportFile call for around advice and hands the body's result back unchanged
 * as the closure's return value.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure589 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure589(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // The state must be ordered as target, context, string, three boxed ints, join point; a slot
    // of another type fails its cast when run is called.
    Object ret = ApiBaseImpl.getListSupportFile_aroundBody588((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(
      state[4]), Conversions.intValue(state[5]), 
      (JoinPoint)state[6]);
    return ret;
  }
}
