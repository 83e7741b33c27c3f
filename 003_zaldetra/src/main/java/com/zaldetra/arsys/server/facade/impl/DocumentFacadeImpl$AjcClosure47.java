/*
 * Lets AspectJ around advice proceed into setDocument_aroundBody46 on DocumentFacadeImpl, reading
 * all five arguments from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure47
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure47(Object[] args)
  {
    super(args);
  }
  
  /**
   * State must hold facade, context, document, criteria and join point in slots 0 to 4, or the
   * casts fail. The void body leaves null as the result.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    DocumentFacadeImpl.setDocument_aroundBody46((DocumentFacadeImpl)state[0], (CallContext)state[1], (Document)state[2], (DocumentSetCriteria)state[3], (JoinPoint)state[4]);return null;
  }
}
