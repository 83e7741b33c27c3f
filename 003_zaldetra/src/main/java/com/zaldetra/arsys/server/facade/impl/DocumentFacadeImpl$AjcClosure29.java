/*
 * Lets AspectJ around advice proceed into createDocument_aroundBody28 on DocumentFacadeImpl,
 * reading all four arguments from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.document.Document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure29
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure29(Object[] args)
  {
    super(args);
  }
  
  /**
   * State slots 0 to 3 supply facade, context, document and join point. Because the body is void,
   * null is returned as the Object result.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    DocumentFacadeImpl.createDocument_aroundBody28((DocumentFacadeImpl)state[0], (CallContext)state[1], (Document)state[2], (JoinPoint)state[3]);return null;
  }
}
