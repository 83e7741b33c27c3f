/*
 * Forwards a stored context and string to getAllAssociationNames body 130 on AssociationFacadeImpl
 * and returns its value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure131 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure131(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The state order is facade, context, string, join point. An array shorter than four slots
    // fails before the body runs.
    return AssociationFacadeImpl.getAllAssociationNames_aroundBody130((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (JoinPoint)closureState[3]);
  }
}
