/*
 * Lets AspectJ around advice proceed into deleteDocument_aroundBody38 on DocumentFacadeImpl, using
 * four values from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure39
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure39(Object[] args)
  {
    super(args);
  }
  
  /**
   * The proceed arguments are ignored and the call's void result is reported as null to AspectJ.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    DocumentFacadeImpl.deleteDocument_aroundBody38((DocumentFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);return null;
  }
}
