/*
 * Lets AspectJ around advice proceed into createDocument_aroundBody30 on DocumentFacadeImpl,
 * reading all four arguments from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.document.Document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure31
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure31(Object[] args)
  {
    super(args);
  }
  
  /**
   * The proceed arguments go unused; state slots 0 to 3 feed the call. With a void body, null
   * stands in as the Object result.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    DocumentFacadeImpl.createDocument_aroundBody30((DocumentFacadeImpl)state[0], (CallContext)state[1], (Document)state[2], (JoinPoint)state[3]);return null;
  }
}
