/*
 * Resumes a setFilter call for around advice, taking the filter, its set criteria and two strings
 * from the stored state in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.workflow.Filter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure597 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure597(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    
    // The body is void, so run always returns null to the advice regardless of what the call
    // changed; seven state slots are read.
    ApiBaseImpl.setFilter_aroundBody596((ApiBaseImpl)state[0], (InternalCallContext)state[1], (Filter)state[2], (FilterSetCriteria)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
    return null;
  }
}
