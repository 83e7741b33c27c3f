/*
 * Lets AspectJ around advice proceed into isDocumentExist_aroundBody4 on DocumentFacadeImpl,
 * reading facade, context, string and join point from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure5
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure5(Object[] args)
  {
    super(args);
  }
  
  /**
   * The body returns a primitive boolean, which Conversions.booleanObject boxes, because run must
   * hand AspectJ an Object.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    return 
    
      Conversions.booleanObject(DocumentFacadeImpl.isDocumentExist_aroundBody4((DocumentFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]));
  }
}
