/*
 * Resumes a getFiltersByLocators call for around advice from stored state and returns the body's
 * result, which the advice receives as a plain Object.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure613 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure613(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // Slot 2 is a boxed long unboxed by Conversions.longValue; slot 3 is the locator list and slot
    // 4 the multi-filter criteria.
    Object ret = ApiBaseImpl.getFiltersByLocators_aroundBody612((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (FilterGetMultiCriteria)
      state[4], 
      (JoinPoint)state[5]);
    
    return ret;
  }
}
