/*
 * Resumes a getSupportFile call for around advice and returns whatever the body produces; the args
 * parameter of run is not read.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure591 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure591(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // Slots 3 to 5 are boxed numbers converted with Conversions.intValue, so the state array must
    // hold seven entries with the join point last.
    Object ret = ApiBaseImpl.getSupportFile_aroundBody590((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(
      state[4]), Conversions.intValue(state[5]), 
      (JoinPoint)state[6]);
    return ret;
  }
}
