/*
 * Holds the arguments of a getAllAssociationNames call with a direction and forwards them to body
 * 138 on AssociationFacadeImpl, returning its value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure139 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure139(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // A mistyped slot makes its cast throw ClassCastException before the body runs, while null
    // slots pass through as null.
    return AssociationFacadeImpl.getAllAssociationNames_aroundBody138((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (FormAssociationDirection)closureState[3], (JoinPoint)closureState[4]);
  }
}
