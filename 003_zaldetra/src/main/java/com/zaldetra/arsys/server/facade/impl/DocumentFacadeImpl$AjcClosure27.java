/*
 * Lets AspectJ around advice proceed into createDocument_aroundBody26 on DocumentFacadeImpl, using
 * the facade, context, document and join point from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.document.Document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure27
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure27(Object[] args)
  {
    super(args);
  }
  
  /**
   * The body method returns nothing, so run returns null to fit the Object result that
   * AroundClosure.run declares.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    DocumentFacadeImpl.createDocument_aroundBody26((DocumentFacadeImpl)state[0], (CallContext)state[1], (Document)state[2], (JoinPoint)state[3]);return null;
  }
}
