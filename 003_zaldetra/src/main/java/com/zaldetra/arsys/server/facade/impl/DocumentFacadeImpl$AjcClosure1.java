package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure for isDocumentExist_aroundBody0. The boolean result is boxed because run must
 * return an Object.
 */
public class DocumentFacadeImpl$AjcClosure1
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // the target object is taken from the proceed arguments, the rest from the captured state
    return 
    
      Conversions.booleanObject(DocumentFacadeImpl.isDocumentExist_aroundBody0((DocumentFacadeImpl)args[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]));
  }
}
