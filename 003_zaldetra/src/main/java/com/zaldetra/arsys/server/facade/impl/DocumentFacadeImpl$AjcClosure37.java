/*
 * Lets AspectJ around advice proceed into deleteDocument_aroundBody36 on DocumentFacadeImpl, using
 * four values from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure37
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure37(Object[] args)
  {
    super(args);
  }
  
  /**
   * Facade, context, string and join point come from state slots 0 to 3. The void body leaves null
   * as the result.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    DocumentFacadeImpl.deleteDocument_aroundBody36((DocumentFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);return null;
  }
}
