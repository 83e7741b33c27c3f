/*
 * Lets AspectJ around advice proceed into getDocument_aroundBody10 on DocumentFacadeImpl, handing
 * back that method's result as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure11
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure11(Object[] args)
  {
    super(args);
  }
  
  /**
   * Ignores the proceed arguments: state slots 0 to 4 are cast in order, facade first and join
   * point last, so the captured array must keep that layout.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    return 
    
      DocumentFacadeImpl.getDocument_aroundBody10((DocumentFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (DocumentGetCriteria)state[3], (JoinPoint)state[4]);
  }
}
