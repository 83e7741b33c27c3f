/*
 * Resumes the getFilter overload that takes a string and filter get criteria, returning the body's
 * result to the around advice unchanged.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure601 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure601(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // Only the stored state is read; five slots are used with the join point last.
    Object ret = ApiBaseImpl.getFilter_aroundBody600((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (FilterGetCriteria)state[3], (JoinPoint)state[4]);
    return ret;
  }
}
