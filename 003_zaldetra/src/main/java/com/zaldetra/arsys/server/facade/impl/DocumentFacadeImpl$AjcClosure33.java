package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for deleteDocument_aroundBody32. Run always returns null, and only the target can
 * be replaced through the proceed arguments.
 */
public class DocumentFacadeImpl$AjcClosure33
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure33(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // the target object is taken from the proceed arguments, the rest from the captured state
    DocumentFacadeImpl.deleteDocument_aroundBody32((DocumentFacadeImpl)args[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);return null;
  }
}
