package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.document.Document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for createDocument_aroundBody24. The body returns nothing, so run returns null to
 * satisfy the Object return type.
 */
public class DocumentFacadeImpl$AjcClosure25
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure25(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // the target object is taken from the proceed arguments, the rest from the captured state
    DocumentFacadeImpl.createDocument_aroundBody24((DocumentFacadeImpl)args[0], (CallContext)state[1], (Document)state[2], (JoinPoint)state[3]);return null;
  }
}
