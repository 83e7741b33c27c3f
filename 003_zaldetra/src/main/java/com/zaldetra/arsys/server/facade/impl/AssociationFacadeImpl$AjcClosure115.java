/*
 * Holds the five values of a getAssociationNames call and passes them to body 114 of
 * AssociationFacadeImpl when run is invoked.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure115 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure115(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Only the state is read. A missing or mistyped slot raises an exception before the body runs,
    // and null references in slots pass through unchanged.
    return AssociationFacadeImpl.getAssociationNames_aroundBody114((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (FormAssociationDirection)closureState[3], (JoinPoint)closureState[4]);
  }
}
