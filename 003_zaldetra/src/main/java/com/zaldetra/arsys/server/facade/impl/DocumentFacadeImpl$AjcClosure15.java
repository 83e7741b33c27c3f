/*
 * Lets AspectJ around advice proceed into getDocument_aroundBody14 on DocumentFacadeImpl,
 * returning its result unchanged as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure15
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure15(Object[] args)
  {
    super(args);
  }
  
  /**
   * Every argument, the target facade included, comes from state slots 0 to 4, so a captured array
   * in any other order would fail its casts.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    return 
    
      DocumentFacadeImpl.getDocument_aroundBody14((DocumentFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (DocumentGetCriteria)state[3], (JoinPoint)state[4]);
  }
}
