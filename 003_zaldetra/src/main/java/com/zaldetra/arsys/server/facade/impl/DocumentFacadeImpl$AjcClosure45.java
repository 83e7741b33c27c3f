/*
 * Lets AspectJ around advice proceed into setDocument_aroundBody44 on DocumentFacadeImpl, reading
 * all five arguments from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure45
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure45(Object[] args)
  {
    super(args);
  }
  
  /**
   * The proceed arguments are unused, and the facade comes from state slot 0. Since the body is
   * void, run hands null back to AspectJ.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    DocumentFacadeImpl.setDocument_aroundBody44((DocumentFacadeImpl)state[0], (CallContext)state[1], (Document)state[2], (DocumentSetCriteria)state[3], (JoinPoint)state[4]);return null;
  }
}
