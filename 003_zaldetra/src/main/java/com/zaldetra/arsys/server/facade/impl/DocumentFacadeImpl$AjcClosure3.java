/*
 * Lets AspectJ around advice proceed into isDocumentExist_aroundBody2 on DocumentFacadeImpl,
 * reading facade, context, string and join point from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure3
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure3(Object[] args)
  {
    super(args);
  }
  
  /**
   * The body yields a primitive boolean, and run must return an Object, so
   * Conversions.booleanObject boxes it before it is returned.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    return 
    
      Conversions.booleanObject(DocumentFacadeImpl.isDocumentExist_aroundBody2((DocumentFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]));
  }
}
