/*
 * Resumes the getFilter overload that takes a metadata locator instead of a string, so it needs
 * its own closure distinct from the string-keyed one.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure603 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure603(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // Slot 2 must be a MetadataDefLocator; the body's result is handed back to the advice
    // unchanged.
    Object ret = ApiBaseImpl.getFilter_aroundBody602((ApiBaseImpl)state[0], (InternalCallContext)state[1], (MetadataDefLocator)state[2], (FilterGetCriteria)state[3], (JoinPoint)state[4]);
    return ret;
  }
}
