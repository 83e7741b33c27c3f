/*
 * Resumes a getVuis call for around advice, unpacking a string, a boxed int, a list and multi-view
 * criteria from the stored state and returning the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure61 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure61(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // Seven slots are read in order; slot 3 goes through Conversions.intValue, while the list in
    // slot 4 is cast only to raw List.
    Object ret = ApiBaseImpl.getVuis_aroundBody60((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (List)state[4], (VuiGetMultiCriteria)
      state[5], 
      (JoinPoint)state[6]);
    return ret;
  }
}
