/*
 * Forwards stored getAllAssociationNames arguments, including a FormAssociationDirection, to body
 * 140 of AssociationFacadeImpl.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure141 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure141(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The state needs five slots, in the order facade, context, string, direction, join point. The
    // body's result comes back unchanged.
    return AssociationFacadeImpl.getAllAssociationNames_aroundBody140((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (FormAssociationDirection)closureState[3], (JoinPoint)closureState[4]);
  }
}
